/*
 * Reads a WebLogic domain over JMX.
 */
package oracle.eclipse.tools.weblogic.server;

public interface IWlsJMXHelper {
    String getAdminServerName();
}
