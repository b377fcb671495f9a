/*
 * The Sapphire resource behind a container's IContainerProperties: reads and writes them on the
 * storage service.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;

public class ContainerPropertyResource extends Resource {
    public ContainerPropertyResource(StorageContainer container) {
        super(null);
    }

    @Override
    protected PropertyBinding createBinding(Property property) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
