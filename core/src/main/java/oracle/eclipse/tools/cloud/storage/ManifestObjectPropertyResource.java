/*
 * The Sapphire resource behind a manifest object's IManifestObjectProperties.
 */
package oracle.eclipse.tools.cloud.storage;

public class ManifestObjectPropertyResource extends ObjectPropertyResource {
    public ManifestObjectPropertyResource(ManifestObject object) {
        super(object);
    }
}
