/*
 * Sapphire model of a cloud server's settings: its name.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;

/**
 * It holds only the server's name.
 */
public interface IOracleCloudServerConfig extends Element {
    ElementType TYPE = new ElementType(IOracleCloudServerConfig.class);

    @Label(standard = "name")
    @Required
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    /**
     * Only a setter is declared here.
     */
    void setName(String value);
}
