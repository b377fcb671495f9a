/*
 * Deploys modules to a WebLogic server.
 */
package oracle.eclipse.tools.weblogic.server;

public interface IJ2EEDeploymentHelper {
    IWlsJMXHelper getWlsJMXHelper();
}
