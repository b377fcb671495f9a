/*
 * Sapphire model of one row of a container's access control list: a referer and what it may do.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IAcl extends Element {
    ElementType TYPE = new ElementType(IAcl.class);

    @Type(base = AccessType.class)
    @Label(standard = "access")
    ValueProperty PROP_TYPE = new ValueProperty(TYPE, "Type");
    Value<AccessType> getType();

    @Label(standard = "referer")
    ValueProperty PROP_REFERER = new ValueProperty(TYPE, "Referer");
    Value<String> getReferer();
}
