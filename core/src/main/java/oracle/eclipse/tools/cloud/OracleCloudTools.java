/*
 * Static entry points of the cloud tooling: the connections of the saved profiles, the JCS
 * instance configs and their secure-storage passwords, DBaaS configs, and the debug switch.
 */
package oracle.eclipse.tools.cloud;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.sapphire.modeling.FileResourceStore;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.xml.RootXmlResource;
import org.eclipse.sapphire.modeling.xml.XmlResourceStore;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.ServerCore;
import org.osgi.framework.FrameworkUtil;

public final class OracleCloudTools {
    /**
     * The WTP runtime type of a Java cloud service, declared by this bundle.
     */
    public static final IRuntimeType RUNTIME_TYPE = ServerCore.findRuntimeType("oracle.cloud.runtime");

    /**
     * The WTP server type of a Java cloud service, declared by this bundle.
     */
    public static final IServerType SERVER_TYPE = ServerCore.findServerType("oracle.cloud.server");

    private static List<CloudConnection> connections;

    /**
     * The connections of the saved profiles, read from the bundle's state folder on the first call.
     */
    public static synchronized List<CloudConnection> connections() {
        if (connections == null) {
            connections = new CopyOnWriteArrayList<CloudConnection>();
            File[] files = profilesFolder().listFiles((dir, name) -> name.endsWith(".xml"));
            for (File file : files == null ? new File[0] : files) {
                try {
                    connections.add(new CloudConnection(load(file)));
                } catch (ResourceStoreException e) {
                    CloudPlugin.log(e);
                }
            }
        }
        return connections;
    }

    public static CloudConnection connection(String profileId) {
        for (CloudConnection c : connections()) {
            if (c.profile().getId().content().equals(profileId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The connection whose fetched services include the server's service, or null.
     */
    public static CloudConnection connection(IServer server) {
        for (CloudConnection c : connections()) {
            if (c.services().getServiceDesc(server) != null) {
                return c;
            }
        }
        return null;
    }

    /**
     * Saves a new profile (the execute of ICloudProfile) and adds its connection.
     */
    public static Status execute(ICloudProfile profile, ProgressMonitor monitor) {
        try {
            String id = UUID.randomUUID().toString();
            ICloudProfile saved = load(new File(profilesFolder(), id + ".xml"));
            saved.copy(profile);
            saved.setId(id);
            profile.setId(id);
            saved.resource().save();
            connections().add(new CloudConnection(saved));
            return Status.createOkStatus();
        } catch (ResourceStoreException e) {
            return Status.createErrorStatus(e);
        }
    }

    static void remove(CloudConnection connection) {
        connections().remove(connection);
        new File(profilesFolder(), connection.profile().getId().content() + ".xml").delete();
        connection.profile().dispose();
    }

    private static ICloudProfile load(File file) throws ResourceStoreException {
        return ICloudProfile.TYPE.instantiate(new RootXmlResource(new XmlResourceStore(new FileResourceStore(file))));
    }

    private static File profilesFolder() {
        return Platform.getStateLocation(FrameworkUtil.getBundle(OracleCloudTools.class)).append("profiles").toFile();
    }

    /**
     * The JCS instance config, among all profiles, whose WebLogic server has the id; or null.
     */
    public static IJaasInstanceConfig getJaasConfig(String serverId) {
        for (CloudConnection c : connections()) {
            for (IJaasInstanceConfig config : c.profile().getJaasInstances()) {
                if (serverId.equals(config.getServerId().content())) {
                    return config;
                }
            }
        }
        return null;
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

    /**
     * Saves a DBaaS service's connection settings (kept in the core's state folder).
     */
    public static void saveDbaasConfigg(IDBaasInstanceConfig config) throws ResourceStoreException {
        config.resource().save();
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
