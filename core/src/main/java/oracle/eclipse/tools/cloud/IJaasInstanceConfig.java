/*
 * Sapphire model of a JCS (Java Cloud Service) instance's settings: its name, WebLogic version
 * and local WebLogic and Java locations, the admin server's host, port and password and the id
 * of the WTP server made for it. AdminHost and AdminPort are the local end of the instance's SSH
 * tunnel; SshHost and SshPort its SSH server, AdminServerPort its admin server's port there.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IJaasInstanceConfig extends Element {
    ElementType TYPE = new ElementType(IJaasInstanceConfig.class);

    @Label(standard = "id")
    ValueProperty PROP_ID = new ValueProperty(TYPE, "Id");
    Value<String> getId();
    void setId(String value);

    @Label(standard = "name")
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    Value<String> getName();

    @Label(standard = "WebLogic version")
    ValueProperty PROP_WLS_VERSION = new ValueProperty(TYPE, "WlsVersion");
    Value<String> getWlsVersion();

    @Label(standard = "WebLogic location")
    ValueProperty PROP_WEBLOGIC_LOCATION = new ValueProperty(TYPE, "WeblogicLocation");
    Value<String> getWeblogicLocation();
    void setWeblogicLocation(String value);

    @Label(standard = "Java location")
    ValueProperty PROP_JAVA_LOCATION = new ValueProperty(TYPE, "JavaLocation");
    Value<String> getJavaLocation();
    void setJavaLocation(String value);

    @Label(standard = "password")
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");
    Value<String> getPassword();

    @Label(standard = "server id")
    ValueProperty PROP_SERVER_ID = new ValueProperty(TYPE, "ServerId");
    Value<String> getServerId();
    void setServerId(String value);

    @Label(standard = "admin host")
    ValueProperty PROP_ADMIN_HOST = new ValueProperty(TYPE, "AdminHost");
    Value<String> getAdminHost();

    @Type(base = Integer.class)
    @Label(standard = "admin port")
    ValueProperty PROP_ADMIN_PORT = new ValueProperty(TYPE, "AdminPort");
    Value<Integer> getAdminPort();
    void setAdminHost(String value);
    void setAdminPort(String value);

    @Label(standard = "SSH host")
    ValueProperty PROP_SSH_HOST = new ValueProperty(TYPE, "SshHost");
    Value<String> getSshHost();

    @Type(base = Integer.class)
    @Label(standard = "SSH port")
    ValueProperty PROP_SSH_PORT = new ValueProperty(TYPE, "SshPort");
    Value<Integer> getSshPort();

    @Type(base = Integer.class)
    @Label(standard = "admin server port")
    ValueProperty PROP_ADMIN_SERVER_PORT = new ValueProperty(TYPE, "AdminServerPort");
    Value<Integer> getAdminServerPort();
}
