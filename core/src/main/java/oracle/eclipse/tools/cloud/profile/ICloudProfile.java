/*
 * Sapphire model of a saved cloud profile: the account a connection signs in to, with its
 * credentials and the URL of the cloud portal.
 */
package oracle.eclipse.tools.cloud.profile;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface ICloudProfile extends Element {
    ElementType TYPE = new ElementType(ICloudProfile.class);

    @Label(standard = "id")
    ValueProperty PROP_ID = new ValueProperty(TYPE, "Id");
    Value<String> getId();

    @Label(standard = "connection name")
    ValueProperty PROP_CONNECTION_NAME = new ValueProperty(TYPE, "ConnectionName");
    Value<String> getConnectionName();

    @Label(standard = "user")
    ValueProperty PROP_USER = new ValueProperty(TYPE, "User");
    Value<String> getUser();

    @Label(standard = "password")
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");
    Value<String> getPassword();

    @Label(standard = "cloud portal URL")
    ValueProperty PROP_CLOUD_PORTAL_URL = new ValueProperty(TYPE, "CloudPortalUrl");
    Value<String> getCloudPortalUrl();
}
