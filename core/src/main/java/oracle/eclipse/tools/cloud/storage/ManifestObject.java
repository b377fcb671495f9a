/*
 * A manifest object of a storage container: it joins the segments stored under a prefix into one
 * large object.
 */
package oracle.eclipse.tools.cloud.storage;

import oracle.cloud.storage.model.Key;

public class ManifestObject extends StorageObject {
    ManifestObject(StorageContainer container, Key key) {
        super(container, key);
    }

    /**
     * "segContainer/segPrefix": where the segments are.
     */
    public String getObjectManifest() {
        return key().getObjectManifest();
    }
}
