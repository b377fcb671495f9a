/*
 * Static entry points of the cloud tooling: the connections of the saved profiles, the JCS
 * instance configs and their secure-storage passwords, DBaaS configs, and the debug switch.
 */
package oracle.eclipse.tools.cloud;

import java.util.List;

import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;

import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IServer;

public final class OracleCloudTools {
    public static List<CloudConnection> connections() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static CloudConnection connection(String profileId) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static CloudConnection connection(IServer server) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static IJaasInstanceConfig getJaasConfig(String serverId) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static String getPathInSecureStorage(IJaasInstanceConfig config, String key) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void saveSecurePassword(String path, String password) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void saveJaasConfigg(IJaasInstanceConfig config) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void saveDbaasConfigg(IDBaasInstanceConfig config) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * True when Eclipse runs in debug mode (the -debug option).
     */
    public static boolean isDebugMode() {
        return Platform.inDebugMode();
    }
}
