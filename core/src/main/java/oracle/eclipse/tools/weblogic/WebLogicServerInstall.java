/*
 * A local WebLogic Server installation.
 */
package oracle.eclipse.tools.weblogic;

import java.io.File;

public class WebLogicServerInstall {
    private final File location;

    public WebLogicServerInstall(File location) {
        this.location = location;
    }

    /**
     * The installation's version, or null when its folder holds none.
     */
    public WebLogicServerVersion getVersion() {
        return WebLogicServerVersion.detect(location);
    }
}
