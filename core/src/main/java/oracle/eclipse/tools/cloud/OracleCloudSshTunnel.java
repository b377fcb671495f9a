/*
 * The SSH tunnel to a JCS instance's admin server; Factory keeps one tunnel per instance config.
 */
package oracle.eclipse.tools.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OracleCloudSshTunnel {
    private static final Map<IJaasInstanceConfig, OracleCloudSshTunnel> TUNNELS
        = new ConcurrentHashMap<IJaasInstanceConfig, OracleCloudSshTunnel>();

    private final IJaasInstanceConfig config;

    private OracleCloudSshTunnel(IJaasInstanceConfig config) {
        this.config = config;
    }

    public boolean isConnected() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void connect() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void disconnect() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static final class Factory {
        public static OracleCloudSshTunnel getConnection(IJaasInstanceConfig config) {
            return TUNNELS.computeIfAbsent(config, OracleCloudSshTunnel::new);
        }

        /**
         * Disconnects the instance's tunnel, if it has one, and forgets it.
         */
        public static void clearConnection(IJaasInstanceConfig config) {
            OracleCloudSshTunnel tunnel = TUNNELS.remove(config);
            if (tunnel != null) {
                tunnel.disconnect();
            }
        }

        /**
         * One line per open tunnel, for debugging.
         */
        public static String listAllAsString() {
            StringBuilder list = new StringBuilder();
            for (OracleCloudSshTunnel tunnel : TUNNELS.values()) {
                list.append(tunnel.config.getName().content()).append(tunnel.isConnected() ? " connected" : " disconnected")
                    .append('\n');
            }
            return list.toString();
        }
    }
}
