/*
 * A service of a cloud account, as listed under its connection in the Cloud view. The kinds of
 * service (Java, JCS, database, storage, developer, application container) extend it; a plain
 * CloudService is a service the tools only open in a browser. Its attributes are those the
 * account's service list gives: type, label, url (its web page), idm (its identity console), admin.
 */
package oracle.eclipse.tools.cloud.common;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;

import org.eclipse.sapphire.ImageData;

public class CloudService extends ServiceDesc implements ActivationStateFilter {
    // Null when the image is missing, which SwtResourceCache turns into no image.
    public static final ImageData IMG_SERVICE = ImageData.readFromClassLoader(CloudService.class,
        "images/cloud_service.png").optional();

    /**
     * The service types in the order the Cloud view lists them; other types come last.
     */
    private static final List<String> ORDER = Arrays.asList("java", "jcs", "apaas", "dbaas", "database", "storage",
        "dev");

    private final CloudConnection connection;
    private final String name;
    private final Map<String, String> attributes;
    private boolean activated;

    public CloudService(CloudConnection connection, String name, Map<String, String> attributes) {
        this.connection = connection;
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public CloudConnection connection() {
        return connection;
    }

    /**
     * The attribute the account's service list gives for the service, or null.
     */
    public String attribute(String key) {
        return attributes.get(key);
    }

    /**
     * Whether the connection's user administers the service.
     */
    public boolean isAdminUser() {
        return Boolean.parseBoolean(attribute("admin"));
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * The kind of service as shown in the Cloud view, e.g. "Java".
     */
    public String getTypeLabel() {
        String label = attribute("label");
        return label != null ? label : attribute("type");
    }

    public ImageData getImage() {
        return IMG_SERVICE;
    }

    /**
     * The URL of the identity (IDM) console of the service's identity domain.
     */
    public String getIdmUrl() {
        return attribute("idm");
    }

    @Override
    public String getUrl() {
        return attribute("url");
    }

    @Override
    public TYPE getType() {
        String type = attribute("type");
        return "database".equals(type) || "dbaas".equals(type) ? TYPE.DB : "jcs".equals(type) ? TYPE.JCS : null;
    }

    /**
     * The rank that orders the service among its siblings in the Cloud view.
     */
    public int getCategory() {
        int i = ORDER.indexOf(attribute("type"));
        return i < 0 ? ORDER.size() : i;
    }
}
