/*
 * Sapphire model of one custom metadata entry of a storage container or object.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IMetaData extends Element {
    ElementType TYPE = new ElementType(IMetaData.class);

    @Label(standard = "name")
    ValueProperty PROP_NAME = new ValueProperty(TYPE, "Name");
    Value<String> getName();

    @Label(standard = "value")
    ValueProperty PROP_VALUE = new ValueProperty(TYPE, "Value");
    Value<String> getValue();
}
