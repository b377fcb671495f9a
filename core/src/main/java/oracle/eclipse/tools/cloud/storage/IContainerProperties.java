/*
 * Sapphire model of a storage container's properties: its access control list, custom metadata and
 * key pair.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IContainerProperties extends IKeyPairConfig {
    ElementType TYPE = new ElementType(IContainerProperties.class);

    @Type(base = IAcl.class)
    @Label(standard = "access control")
    ListProperty PROP_ACLS = new ListProperty(TYPE, "Acls");
    ElementList<IAcl> getAcls();

    @Type(base = IMetaData.class)
    @Label(standard = "custom metadata")
    ListProperty PROP_CUSTOM_METADATA = new ListProperty(TYPE, "CustomMetadata");
    ElementList<IMetaData> getCustomMetadata();
}
