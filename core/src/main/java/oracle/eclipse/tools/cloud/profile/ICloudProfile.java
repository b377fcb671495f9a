/*
 * Sapphire model of a saved cloud profile: the account a connection signs in to, with its
 * credentials, the URL of the cloud portal (by default the one setting CLOUD_URL gives) and its JCS
 * instances. Executing a new profile saves it and adds its connection.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;

import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.services.DefaultValueService;
import org.eclipse.sapphire.services.DefaultValueServiceData;

public interface ICloudProfile extends ExecutableElement {
    ElementType TYPE = new ElementType(ICloudProfile.class);

    @Label(standard = "id")
    ValueProperty PROP_ID = new ValueProperty(TYPE, "Id");
    Value<String> getId();
    void setId(String value);

    @Label(standard = "connection name")
    @Required
    ValueProperty PROP_CONNECTION_NAME = new ValueProperty(TYPE, "ConnectionName");
    Value<String> getConnectionName();

    @Label(standard = "user")
    @Required
    ValueProperty PROP_USER = new ValueProperty(TYPE, "User");
    Value<String> getUser();

    @Label(standard = "identity domain")
    @Required
    ValueProperty PROP_IDENTITY_DOMAIN = new ValueProperty(TYPE, "IdentityDomain");
    Value<String> getIdentityDomain();

    @Label(standard = "password")
    @Required
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");
    Value<String> getPassword();

    @Label(standard = "cloud portal URL")
    @Service(impl = CloudPortalUrlDefault.class)
    ValueProperty PROP_CLOUD_PORTAL_URL = new ValueProperty(TYPE, "CloudPortalUrl");
    Value<String> getCloudPortalUrl();

    @Label(standard = "developer cloud URL")
    ValueProperty PROP_DEV_CLOUD_BASE_URL = new ValueProperty(TYPE, "DevCloudBaseUrl");
    Value<String> getDevCloudBaseUrl();

    /**
     * Shown in debug mode only: a listing of the open SSH tunnels.
     */
    @Label(standard = "debug information")
    @LongString
    ValueProperty PROP_DEBUG_INFO = new ValueProperty(TYPE, "DebugInfo");
    Value<String> getDebugInfo();
    void setDebugInfo(String value);

    @Type(base = IJaasInstanceConfig.class)
    @Label(standard = "JCS instances")
    ListProperty PROP_JAAS_INSTANCES = new ListProperty(TYPE, "JaasInstances");
    ElementList<IJaasInstanceConfig> getJaasInstances();

    @DelegateImplementation(OracleCloudTools.class)
    Status execute(ProgressMonitor monitor);

    /**
     * The setting that gives the default cloud portal URL.
     */
    String CLOUD_URL = "oracle.eclipse.tools.cloud.url";

    class CloudPortalUrlDefault extends DefaultValueService {
        @Override
        protected DefaultValueServiceData compute() {
            return new DefaultValueServiceData(System.getProperty(CLOUD_URL));
        }
    }
}
