/*
 * Sapphire model of a DBaaS service's connection settings: the database user, password and the
 * schema filter of its DTP profile.
 */
package oracle.eclipse.tools.cloud.db;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IDBaasInstanceConfig extends Element {
    ElementType TYPE = new ElementType(IDBaasInstanceConfig.class);

    @Label(standard = "user name")
    ValueProperty PROP_USER_NAME = new ValueProperty(TYPE, "UserName");
    Value<String> getUserName();
    void setUserName(String value);

    @Label(standard = "password")
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");
    Value<String> getPassword();
    void setPassword(String value);

    @Label(standard = "schema filter")
    ValueProperty PROP_SCHEMA_FILTER = new ValueProperty(TYPE, "SchemaFilter");
    Value<String> getSchemaFilter();
    void setSchemaFilter(String value);
}
