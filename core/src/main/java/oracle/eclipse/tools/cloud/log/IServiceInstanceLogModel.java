/*
 * Sapphire model of a Java cloud service instance's log: the logs that match the filter text.
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * Bound to CloudServerModelResource over the service's "logs" collection.
 */
public interface IServiceInstanceLogModel extends Element {
    ElementType TYPE = new ElementType(IServiceInstanceLogModel.class);

    /**
     * Kept by the resource, not saved; setting it refreshes Logs at once.
     */
    @Label(standard = "filter text")
    ValueProperty PROP_FILTER_TEXT = new ValueProperty(TYPE, "FilterText");
    void setFilterText(String value);

    /**
     * Only the logs that contain the filter text and match the saved criteria, newest first.
     */
    @Type(base = IServiceInstanceLog.class)
    @Label(standard = "logs")
    ListProperty PROP_LOGS = new ListProperty(TYPE, "Logs");
    ElementList<IServiceInstanceLog> getLogs();
}
