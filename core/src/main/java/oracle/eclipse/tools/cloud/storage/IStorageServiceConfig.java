/*
 * Sapphire model of a storage service's settings: the service-wide key pair and the key pairs
 * kept for containers and objects.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IStorageServiceConfig extends IKeyPairConfig {
    ElementType TYPE = new ElementType(IStorageServiceConfig.class);

    /**
     * The service's name has both a getter and a setter, so code can change the name shown as well
     * as read it.
     */
    @Label(standard = "name")
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    Value<String> getName();
    void setName(String value);

    /**
     * RestUrl and AuthToken have setters but no getters here, so code in this interface can store
     * them but not read them back.
     */
    @Label(standard = "REST URL")
    ValueProperty PROP_REST_URL = new ValueProperty(TYPE, "RestUrl");
    void setRestUrl(String value);

    @Label(standard = "authentication")
    ValueProperty PROP_AUTH_TOKEN = new ValueProperty(TYPE, "AuthToken");
    void setAuthToken(String value);

    /**
     * Quota and Used are kept as plain strings, not numbers, so whatever text is set is shown as
     * it is, with no unit or parsing.
     */
    @Label(standard = "quota")
    ValueProperty PROP_QUOTA = new ValueProperty(TYPE, "Quota");
    Value<String> getQuota();
    void setQuota(String value);

    @Label(standard = "used")
    ValueProperty PROP_USED = new ValueProperty(TYPE, "Used");
    Value<String> getUsed();
    void setUsed(String value);

    /**
     * A list of IKeyPairConfig entries, in addition to the single key pair this interface inherits
     * through IKeyPairConfig.
     */
    @Type(base = IKeyPairConfig.class)
    ListProperty PROP_OBJECT_KEY_PAIRS = new ListProperty(TYPE, "ObjectKeyPairs");
    ElementList<IKeyPairConfig> getObjectKeyPairs();
}
