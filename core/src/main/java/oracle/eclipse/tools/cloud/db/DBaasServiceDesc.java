/*
 * A database service (DBaaS) of a cloud account, with its connection settings and the remote
 * database it activates. The settings start from the service's attributes in the account's service
 * list (user, password, jdbc) and are kept in the core's state folder once changed. Activating the
 * service fetches its database, which makes (or updates) and connects its DTP connection profile.
 */
package oracle.eclipse.tools.cloud.db;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.sapphire.modeling.FileResourceStore;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.xml.RootXmlResource;
import org.eclipse.sapphire.modeling.xml.XmlResourceStore;
import org.osgi.framework.FrameworkUtil;

public class DBaasServiceDesc extends CloudService {
    static final String USER = "org.eclipse.datatools.connectivity.db.username";
    static final String PASSWORD = "org.eclipse.datatools.connectivity.db.password";
    static final String URL = "org.eclipse.datatools.connectivity.db.URL";
    static final String FILTER = "org.eclipse.datatools.connectivity.sqm.filterSettings";
    static final String PREDICATE = "DatatoolsSchemaFilterPredicate";

    private IDBaasInstanceConfig config;
    private volatile boolean reconnecting;

    private final RemoteData<IConnectionProfile> database = new RemoteData<IConnectionProfile>("Database") {
        @Override
        protected IConnectionProfile read() throws Exception {
            return connect();
        }
    };

    public DBaasServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        database.clear();
        if (activated) {
            database.fetch(false);
        }
    }

    public synchronized IDBaasInstanceConfig getDbaasConfig() {
        if (config == null) {
            File file = Platform.getStateLocation(FrameworkUtil.getBundle(DBaasServiceDesc.class)).append("dbaas")
                .append(connection().profile().getId().content() + "-" + getName() + ".xml").toFile();
            boolean known = file.exists();
            file.getParentFile().mkdirs();
            try {
                config = IDBaasInstanceConfig.TYPE
                    .instantiate(new RootXmlResource(new XmlResourceStore(new FileResourceStore(file))));
            } catch (ResourceStoreException e) {
                throw new IllegalStateException(e);
            }
            if (!known) {
                String user = attribute("user");
                config.setUserName(user);
                config.setPassword(attribute("password"));
                config.setSchemaFilter(user == null ? null : "LIKE '" + user.toUpperCase() + "'");
            }
        }
        return config;
    }

    /**
     * The service's database: its DTP connection profile, connected, once the service is activated.
     */
    public RemoteData<IConnectionProfile> getOracleDatabase() {
        return database;
    }

    /**
     * True while the service reconnects its database connection.
     */
    public boolean reconnecting() {
        return reconnecting;
    }

    /**
     * Makes the service's DTP profile from its config, or brings an existing one up to date, and
     * connects it; the profile changes this makes are not taken back into the config.
     */
    private IConnectionProfile connect() throws Exception {
        IDBaasInstanceConfig cfg = getDbaasConfig();
        Properties base = new Properties();
        put(base, USER, cfg.getUserName().content());
        put(base, PASSWORD, cfg.getPassword().content());
        put(base, URL, attribute("jdbc"));
        Properties filter = new Properties();
        put(filter, PREDICATE, cfg.getSchemaFilter().content());
        String name = DBaasDTPUtils.getDTPConnectionProfileName(this);
        reconnecting = true;
        try {
            IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(name);
            if (profile == null) {
                profile = ProfileManager.getInstance().createProfile(name, getTypeLabel(),
                    "org.eclipse.datatools.enablement.oracle.connectionProfile", base);
            } else {
                profile.setBaseProperties(base);
            }
            profile.setProperties(FILTER, filter);
            profile.connect();
            return profile;
        } finally {
            reconnecting = false;
        }
    }

    private static void put(Properties props, String key, String value) {
        if (value != null) {
            props.setProperty(key, value);
        }
    }
}
