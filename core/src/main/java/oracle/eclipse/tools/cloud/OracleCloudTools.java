/*
 * Static entry points of the cloud tooling: the connections of the saved profiles, the JCS
 * instance configs and their secure-storage passwords, DBaaS configs, and the debug switch.
 */
package oracle.eclipse.tools.cloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;

import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.ServerCore;

public final class OracleCloudTools {
    /**
     * The WTP runtime type of a Java cloud service, declared by this bundle.
     */
    public static final IRuntimeType RUNTIME_TYPE = ServerCore.findRuntimeType("oracle.cloud.runtime");

    /**
     * The WTP server type of a Java cloud service, declared by this bundle.
     */
    public static final IServerType SERVER_TYPE = ServerCore.findServerType("oracle.cloud.server");

    private static final List<CloudConnection> CONNECTIONS = new CopyOnWriteArrayList<CloudConnection>();

    /**
     * The connections of the saved profiles; empty until profiles are loaded (not yet).
     */
    public static List<CloudConnection> connections() {
        return CONNECTIONS;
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
     * A byte count for display, e.g. "512 bytes", "1.5 KB", "2.0 GB".
     */
    public static String toSizeForDisplay(long size) {
        String[] units = { "KB", "MB", "GB", "TB" };
        if (size < 1024) {
            return size + " bytes";
        }
        double s = size / 1024.0;
        int u = 0;
        while (s >= 1024 && u < units.length - 1) {
            s /= 1024;
            u++;
        }
        return String.format("%.1f %s", s, units[u]);
    }

    /**
     * True when Eclipse runs in debug mode (the -debug option).
     */
    public static boolean isDebugMode() {
        return Platform.inDebugMode();
    }

    /**
     * True when system property oracle.eclipse.tools.cloud.dev.debug is "true".
     */
    public static boolean isDevCloudDebugMode() {
        return Boolean.getBoolean("oracle.eclipse.tools.cloud.dev.debug");
    }
}
