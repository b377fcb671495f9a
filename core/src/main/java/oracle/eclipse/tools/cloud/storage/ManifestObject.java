/*
 * A manifest object of a storage container: it joins the segments stored under a prefix into one
 * large object.
 */
package oracle.eclipse.tools.cloud.storage;

public class ManifestObject extends StorageObject {
}
