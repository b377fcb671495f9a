/* Stands in for the cloud's storage client library: what the service tells about an object. */
package oracle.cloud.storage.model;

import java.util.Map;

public interface Key {
    Map<String, String> getCustomMetadata();
}
