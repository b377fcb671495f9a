/* Stands in for the cloud's storage client library: what the service tells about a container. */
package oracle.cloud.storage.model;

import java.util.Map;

public interface Container {
    Map<String, String> getCustomMetadata();

    /**
     * The referers of that access control list, comma-separated ("" when none).
     */
    String getAcl(AclType type);
}
