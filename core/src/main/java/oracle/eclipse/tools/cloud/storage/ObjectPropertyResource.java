/*
 * The Sapphire resource behind an object's IObjectProperties: its custom metadata as the storage
 * service tells it.
 */
package oracle.eclipse.tools.cloud.storage;

import java.util.Map;

import oracle.cloud.storage.model.Key;

public class ObjectPropertyResource extends ModelResource {
    public ObjectPropertyResource(StorageObject object) {
        super(null);
        put("Path", object.getPath());
        Key key;
        try {
            key = object.container().connection().describeObject(object.container().name(), object.name());
        } catch (RuntimeException e) {
            return;
        }
        for (Map.Entry<String, String> m : key.getCustomMetadata().entrySet()) {
            row("CustomMetadata", "Name", m.getKey(), "Value", m.getValue());
        }
        put("ContentType", key.getContentType());
    }
}
