/* Stands in for the cloud's storage client library: what the service tells about an object. */
package oracle.cloud.storage.model;

import java.util.Map;

public interface Key {
    String getKey();

    String getContentType();

    /**
     * "container/prefix" of a manifest object's segments, or null.
     */
    String getObjectManifest();

    Map<String, String> getCustomMetadata();

    /**
     * The object's other headers (X-Object-Crypt-*), by name.
     */
    Map<String, String> getHeaders();
}
