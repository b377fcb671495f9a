/*
 * A local WebLogic Server installation.
 */
package oracle.eclipse.tools.weblogic;

public class WebLogicServerInstall {
    public WebLogicServerVersion getVersion() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
