/*
 * An application deployed on an application container (APaaS) service.
 */
package oracle.eclipse.tools.cloud.apaas;

public class Application {
    public String getName() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
