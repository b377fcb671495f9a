/* Stands in for the cloud's storage client library: a connection to a storage service's containers and objects. */
package oracle.cloud.storage;

import oracle.cloud.storage.model.Container;
import oracle.cloud.storage.model.Key;

public interface CloudStorage {
    Container describeContainer(String container);

    void updateContainerMetadata(String container, String name, String value);

    void deleteContainerMetadata(String container, String name);

    Key describeObject(String container, String key);

    void updateObjectMetadata(String container, String key, String name, String value);

    void deleteObjectMetadata(String container, String key, String name);
}
