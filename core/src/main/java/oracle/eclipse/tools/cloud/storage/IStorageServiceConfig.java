/*
 * Sapphire model of a storage service's settings: the service-wide key pair and the key pairs
 * kept for containers and objects.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;

public interface IStorageServiceConfig extends IKeyPairConfig {
    ElementType TYPE = new ElementType(IStorageServiceConfig.class);

    @Type(base = IKeyPairConfig.class)
    ListProperty PROP_OBJECT_KEY_PAIRS = new ListProperty(TYPE, "ObjectKeyPairs");
    ElementList<IKeyPairConfig> getObjectKeyPairs();
}
