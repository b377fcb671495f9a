/*
 * Static entry points of the cloud tooling: the connections of the saved profiles, the JCS
 * instance configs and their secure-storage passwords, DBaaS configs, and the debug switch.
 */
package oracle.eclipse.tools.cloud;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.spec.PBEKeySpec;

import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.equinox.security.storage.provider.IProviderHints;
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
     * The execute of ICloudProfile: saves a new profile under its id and adds its connection; a
     * profile that has its connection already is saved in place.
     */
    public static Status execute(ICloudProfile profile, ProgressMonitor monitor) {
        try {
            String id = profile.getId().content();
            if (connection(id) != null) {
                connection(id).profile().resource().save();
                return Status.createOkStatus();
            }
            ICloudProfile saved = load(new File(profilesFolder(), id + ".xml"));
            saved.copy(profile);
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

    /**
     * The path of one of the instance's secrets in the secure storage: "<node of the instance>/<key>".
     */
    public static String getPathInSecureStorage(IJaasInstanceConfig config, String key) {
        return "/oracle/eclipse/tools/cloud/jaas/" + config.getId().content() + "/" + key;
    }

    /**
     * Stores the password at the path in the secure storage, encrypted; null removes it.
     */
    public static void saveSecurePassword(String path, String password) {
        ISecurePreferences node = secureStorage().node(path.substring(0, path.lastIndexOf('/')));
        String key = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (password == null) {
                node.remove(key);
            } else {
                node.put(key, password, true);
            }
            node.flush();
        } catch (StorageException | IOException e) {
            CloudPlugin.log(e);
        }
    }

    /**
     * The instance's password: the one its config holds, else the one in the secure storage.
     */
    public static String getJaasPassword(IJaasInstanceConfig config) {
        if (!config.getPassword().empty()) {
            return config.getPassword().content();
        }
        try {
            String path = getPathInSecureStorage(config, "password");
            return secureStorage().node(path.substring(0, path.lastIndexOf('/'))).get("password", null);
        } catch (StorageException e) {
            CloudPlugin.log(e);
            return null;
        }
    }

    /**
     * Moves the instance's password into the secure storage and saves the config without it.
     */
    public static void saveJaasConfigg(IJaasInstanceConfig config) {
        if (!config.getPassword().empty()) {
            saveSecurePassword(getPathInSecureStorage(config, "password"), config.getPassword().content());
            config.getPassword().clear();
        }
        try {
            config.resource().save();
        } catch (ResourceStoreException e) {
            CloudPlugin.log(e);
        }
    }

    /**
     * The secure storage of this bundle's state folder. No password provider is installed with
     * these tools, so its master password is made from the user's name.
     */
    private static ISecurePreferences secureStorage() {
        try {
            Map<Object, Object> options = new HashMap<Object, Object>();
            options.put(IProviderHints.PROMPT_USER, Boolean.FALSE);
            options.put(IProviderHints.DEFAULT_PASSWORD, new PBEKeySpec(System.getProperty("user.name").toCharArray()));
            File file = Platform.getStateLocation(FrameworkUtil.getBundle(OracleCloudTools.class)).append("secure_storage")
                .toFile();
            return SecurePreferencesFactory.open(file.toURI().toURL(), options);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
