/*
 * Sapphire model of a cloud runtime's target: the connection (by profile id) and the Java cloud
 * service it deploys to, and the runtime's name.
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.internal.OracleCloudTargetConfigServices;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;

/**
 * Sapphire binds each ValueProperty declared against TYPE to the getter and setter named after it,
 * and each getter returns a Value wrapper rather than the raw text. Name reads as "Oracle Java
 * Cloud Service" while nothing is stored. ProfileId and Service are required, so Sapphire
 * validation reports them while they are empty; the service classes named in
 * OracleCloudTargetConfigServices supply their value services and ServiceUrl's default. ServiceUrl
 * has no setter here, so its value is either stored text or that default.
 */
public interface IOracleCloudTargetConfig extends Element {
    ElementType TYPE = new ElementType(IOracleCloudTargetConfig.class);

    @Label(standard = "name")
    @DefaultValue(text = "Oracle Java Cloud Service")
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    Value<String> getName();

    @Label(standard = "connection")
    @Required
    @Service(impl = OracleCloudTargetConfigServices.CloudProfileValueService.class)
    ValueProperty PROP_PROFILE_ID = new ValueProperty(TYPE, "ProfileId");
    Value<String> getProfileId();
    void setProfileId(String value);

    @Label(standard = "service")
    @Required
    @Service(impl = OracleCloudTargetConfigServices.JavaServiceNameValueService.class)
    ValueProperty PROP_SERVICE = new ValueProperty(TYPE, "Service");
    Value<String> getService();
    void setService(String value);

    @Label(standard = "service URL")
    @Service(impl = OracleCloudTargetConfigServices.ServiceUrlDefaultValueService.class)
    ValueProperty PROP_SERVICE_URL = new ValueProperty(TYPE, "ServiceUrl");
    Value<String> getServiceUrl();
}
