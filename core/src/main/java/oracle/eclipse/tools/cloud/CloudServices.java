/*
 * The services of a connection's cloud account, read from the cloud on demand. Each read also sets
 * the connection's state (connected, authentication error, account locked, disconnected).
 */
package oracle.eclipse.tools.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.DatabaseServiceDesc;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.profile.OPCPortalServiceClient;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

import org.eclipse.wst.server.core.IServer;

/**
 * Its content is the account's services, listed in name order.
 */
public class CloudServices extends RemoteData<List<CloudService>> {
    private final CloudConnection connection;

    public CloudServices(CloudConnection connection) {
        super("Cloud services");
        this.connection = connection;
    }

    /**
     * The services of the list the portal gives (properties "service.key=value"), by name.
     */
    @Override
    protected List<CloudService> read() throws Exception {
        // A new client is built on each read from the connection's current profile, so settings
        // saved through CloudConnection.update apply to the next read.
        OPCPortalServiceClient client = new OPCPortalServiceClient(connection.profile());
        Properties props;
        try {
            props = client.services();
        } finally {
            // The finally block records the client's state even when services() throws, so a
            // refused sign-in is reflected in the connection before the exception leaves read.
            connection.setConnectionState(client.state());
        }
        // The TreeMap keeps the services sorted by name.
        Map<String, Map<String, String>> byName = new TreeMap<String, Map<String, String>>();
        for (String key : props.stringPropertyNames()) {
            // The attribute is the part after the last dot and the service is everything before
            // it, so "svc.a.type" becomes service "svc.a" with attribute "type". A key with no dot
            // gives -1 here, and substring then throws.
            int dot = key.lastIndexOf('.');
            byName.computeIfAbsent(key.substring(0, dot), n -> new HashMap<String, String>())
                .put(key.substring(dot + 1), props.getProperty(key));
        }
        List<CloudService> list = new ArrayList<CloudService>();
        for (Map.Entry<String, Map<String, String>> e : byName.entrySet()) {
            list.add(create(e.getKey(), e.getValue()));
        }
        return list;
    }

    private CloudService create(String name, Map<String, String> attributes) {
        // String.valueOf turns a missing type into the text "null", which avoids a
        // NullPointerException from switching on null and leads to the default case.
        switch (String.valueOf(attributes.get("type"))) {
            case "java":
                return new JavaServiceDesc(connection, name, attributes);
            case "jcs":
                return new JaasServiceDesc(connection, name, attributes);
            case "storage":
                return new StorageServiceDesc(connection, name, attributes);
            case "dbaas":
                return new DBaasServiceDesc(connection, name, attributes);
            case "database":
                return new DatabaseServiceDesc(connection, name, attributes);
            case "dev":
                return new DevServiceDesc(connection, name, attributes);
            case "apaas":
                return new ApaasServiceDesc(connection, name, attributes);
            default:
                // Unknown or missing types still appear, as plain CloudService entries.
                return new CloudService(connection, name, attributes);
        }
    }

    public CloudConnection connection() {
        return connection;
    }

    /**
     * The fetched service whose server is the given one, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends ServiceDesc> T getServiceDesc(IServer server) {
        // Before any fetch the content is null, and the loop then runs over an empty list.
        List<CloudService> list = content();
        for (CloudService s : list == null ? new ArrayList<CloudService>() : list) {
            IServer own = null;
            // Only Java, APaaS and JCS services can own a server; a JCS service's server comes
            // through its WebLogic server, which may be absent.
            if (s instanceof JavaServiceDesc) {
                own = ((JavaServiceDesc) s).server();
            } else if (s instanceof ApaasServiceDesc) {
                own = ((ApaasServiceDesc) s).server();
            } else if (s instanceof JaasServiceDesc) {
                WeblogicServer wls = ((JaasServiceDesc) s).weblogicServer();
                own = wls == null ? null : wls.getServer();
            }
            // own may be null, but the server argument must not be, because equals is called on
            // it.
            if (server.equals(own)) {
                // The cast is unchecked: if the caller's T differs from the service's class,
                // ClassCastException is thrown where the result is assigned.
                return (T) s;
            }
        }
        // Null also when the services have not been fetched yet.
        return null;
    }
}
