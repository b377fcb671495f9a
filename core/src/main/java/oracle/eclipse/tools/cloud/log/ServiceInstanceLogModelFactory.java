/*
 * Makes the service instance log model of a cloud server and keeps the logs read for it.
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.wst.server.core.IServer;

public final class ServiceInstanceLogModelFactory {
    public static IServiceInstanceLogModel create(IServer server) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Forgets the logs read for the server, so the next refresh reads them again.
     */
    public static void clearAppLogCache(IServer server) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
