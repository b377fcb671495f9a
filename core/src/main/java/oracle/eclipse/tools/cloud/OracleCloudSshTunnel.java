/*
 * The SSH tunnel to a JCS instance's admin server; Factory keeps one tunnel per instance config.
 */
package oracle.eclipse.tools.cloud;

public class OracleCloudSshTunnel {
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
            throw new UnsupportedOperationException("NOT YET");
        }

        public static void clearConnection(IJaasInstanceConfig config) {
            throw new UnsupportedOperationException("NOT YET");
        }

        /**
         * One line per open tunnel, for debugging.
         */
        public static String listAllAsString() {
            throw new UnsupportedOperationException("NOT YET");
        }
    }
}
