/*
 * A manifest object of a storage container: it joins the segments stored under a prefix into one
 * large object.
 */
package oracle.eclipse.tools.cloud.storage;

public class ManifestObject extends StorageObject {
    /**
     * "segContainer/segPrefix": where the segments are.
     */
    public String getObjectManifest() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
