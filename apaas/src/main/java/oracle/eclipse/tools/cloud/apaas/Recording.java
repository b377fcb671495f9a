/*
 * A flight recording of an application on an application container (APaaS) service.
 */
package oracle.eclipse.tools.cloud.apaas;

public class Recording {
    public String getLastModifiedTime() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
