/*
 * The Sapphire resource behind a manifest object's IManifestObjectProperties: its name, content type,
 * segment container and prefix, and custom metadata.
 */
package oracle.eclipse.tools.cloud.storage;

public class ManifestObjectPropertyResource extends ObjectPropertyResource {
    public ManifestObjectPropertyResource(ManifestObject object) {
        super(object);
        String[] manifest = object.getObjectManifest().split("/", 2);
        put("Name", object.name());
        put("SegmentContainer", manifest[0]);
        put("Prefix", manifest.length > 1 ? manifest[1] : "");
    }
}
