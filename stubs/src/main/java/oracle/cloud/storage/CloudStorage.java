/* Stands in for the cloud's storage client library: a connection to a storage service's containers and objects. */
package oracle.cloud.storage;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import oracle.cloud.storage.model.AclType;
import oracle.cloud.storage.model.Container;
import oracle.cloud.storage.model.Key;

public interface CloudStorage {
    /**
     * The account's headers: X-Account-Bytes-Used, X-Account-Meta-Quota-Bytes...
     */
    Map<String, String> describeAccount();

    /**
     * The token that signs a request in as the connection's user (header X-Auth-Token).
     */
    String getAuthToken();

    List<String> listContainers();

    void createContainer(String container);

    void deleteContainer(String container);

    Container describeContainer(String container);

    void updateContainerMetadata(String container, String name, String value);

    void deleteContainerMetadata(String container, String name);

    void setContainerAcl(String container, AclType type, String referers);

    /**
     * The container's objects in name order, without their custom metadata.
     */
    List<Key> listObjects(String container);

    /**
     * Stores the content as the object; headers may carry X-Object-Meta-*, X-Object-Manifest and
     * X-Object-Crypt-* entries.
     */
    void storeObject(String container, String key, String contentType, Map<String, String> headers, InputStream content);

    InputStream retrieveObject(String container, String key);

    Key describeObject(String container, String key);

    void deleteObject(String container, String key);

    void updateObjectMetadata(String container, String key, String name, String value);

    void deleteObjectMetadata(String container, String key, String name);
}
