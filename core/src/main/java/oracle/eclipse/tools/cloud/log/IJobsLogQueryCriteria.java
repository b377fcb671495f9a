/*
 * Sapphire model of the jobs log's criteria: the status, operation and application a job must have
 * to be shown (empty: any).
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IJobsLogQueryCriteria extends Element {
    ElementType TYPE = new ElementType(IJobsLogQueryCriteria.class);

    @Label(standard = "status")
    ValueProperty PROP_STATUS = new ValueProperty(TYPE, "Status");
    Value<String> getStatus();

    @Label(standard = "operation")
    ValueProperty PROP_OPERATION = new ValueProperty(TYPE, "Operation");
    Value<String> getOperation();

    @Label(standard = "application")
    ValueProperty PROP_APPLICATION = new ValueProperty(TYPE, "Application");
    Value<String> getApplication();
}
