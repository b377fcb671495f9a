/*
 * A log file of an application on an application container (APaaS) service.
 */
package oracle.eclipse.tools.cloud.apaas;

public class Log {
    public String getLastModifiedTime() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
