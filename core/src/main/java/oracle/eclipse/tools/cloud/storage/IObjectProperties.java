/*
 * Sapphire model of a storage object's properties: its custom metadata and key pair.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IObjectProperties extends IKeyPairConfig {
    ElementType TYPE = new ElementType(IObjectProperties.class);

    /**
     * Container is transient: ModelResource binds only value and list properties, so it is never
     * read from or written to the resource and only holds what code sets.
     */
    @Type(base = StorageContainer.class)
    TransientProperty PROP_CONTAINER = new TransientProperty(TYPE, "Container");
    void setContainer(StorageContainer value);

    /**
     * Each row is an IMetaData with Name and Value. ObjectPropertyResource adds one row for each
     * custom metadata entry the service reports for the object.
     */
    @Type(base = IMetaData.class)
    @Label(standard = "custom metadata")
    ListProperty PROP_CUSTOM_METADATA = new ListProperty(TYPE, "CustomMetadata");
    ElementList<IMetaData> getCustomMetadata();
}
