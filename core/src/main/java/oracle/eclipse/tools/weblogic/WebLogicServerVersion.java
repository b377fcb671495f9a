/*
 * The version of a WebLogic Server installation, detected from its files.
 */
package oracle.eclipse.tools.weblogic;

import java.io.File;

public class WebLogicServerVersion {
    /**
     * The version of the installation in the folder, or null when it holds none.
     */
    public static WebLogicServerVersion detect(File location) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
