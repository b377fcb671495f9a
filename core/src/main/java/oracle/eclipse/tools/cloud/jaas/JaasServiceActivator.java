/*
 * Static steps that activate a JCS (Java Cloud Service) instance: its SSH tunnel and its local
 * WebLogic server.
 */
package oracle.eclipse.tools.cloud.jaas;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;

import org.eclipse.wst.server.core.IServer;

public final class JaasServiceActivator {
    public static int startSshTunnel(IJaasInstanceConfig config, int localPort) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static IServer createWeblogicServer(JaasServiceDesc service, int localPort) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Stops the SSH tunnels of the connection's JCS instances.
     */
    public static void cleanUpSshTunnel(CloudConnection connection) {
        for (IJaasInstanceConfig config : connection.profile().getJaasInstances()) {
            stopSshTunnel(config);
        }
    }

    public static void stopSshTunnel(IJaasInstanceConfig config) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
