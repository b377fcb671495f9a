/*
 * Sapphire model of the instance log's criteria: the level and application an entry must have to
 * be shown (empty: any).
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IAppLogQueryCriteria extends Element {
    ElementType TYPE = new ElementType(IAppLogQueryCriteria.class);

    @Label(standard = "level")
    ValueProperty PROP_LEVEL = new ValueProperty(TYPE, "Level");
    Value<String> getLevel();

    @Label(standard = "application")
    ValueProperty PROP_APPLICATION = new ValueProperty(TYPE, "Application");
    Value<String> getApplication();
}
