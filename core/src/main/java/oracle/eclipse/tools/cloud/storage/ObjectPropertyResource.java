/*
 * The Sapphire resource behind an object's IObjectProperties: reads and writes them on the storage
 * service.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;

public class ObjectPropertyResource extends Resource {
    public ObjectPropertyResource(StorageObject object) {
        super(null);
    }

    @Override
    protected PropertyBinding createBinding(Property property) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
