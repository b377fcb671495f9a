/*
 * Sapphire model of a job the Java cloud service ran, e.g. a deployment: its id, status,
 * application and operation.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface ICloudJob extends Element {
    ElementType TYPE = new ElementType(ICloudJob.class);

    @Label(standard = "job id")
    ValueProperty PROP_ID = new ValueProperty(TYPE, "Id");
    Value<String> getId();

    @Label(standard = "status")
    ValueProperty PROP_STATUS = new ValueProperty(TYPE, "Status");
    Value<String> getStatus();

    @Label(standard = "application")
    ValueProperty PROP_APPLICATION = new ValueProperty(TYPE, "Application");
    Value<String> getApplication();

    @Label(standard = "operation")
    ValueProperty PROP_OPERATION = new ValueProperty(TYPE, "Operation");
    Value<String> getOperation();
}
