/*
 * Sapphire model of one entry of a Java cloud service instance's log.
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * One log item shown in the instance log table, newest first.
 */
public interface IServiceInstanceLog extends Element {
    ElementType TYPE = new ElementType(IServiceInstanceLog.class);

    /**
     * Each value reads the item key of the same name in lower camel case ("time", "level",
     * "application", "message"); writes are dropped.
     */
    @Label(standard = "time")
    ValueProperty PROP_TIME = new ValueProperty(TYPE, "Time");
    Value<String> getTime();

    /**
     * Level and application are the keys the saved instance log criteria compare, ignoring case.
     */
    @Label(standard = "level")
    ValueProperty PROP_LEVEL = new ValueProperty(TYPE, "Level");
    Value<String> getLevel();

    @Label(standard = "application")
    ValueProperty PROP_APPLICATION = new ValueProperty(TYPE, "Application");
    Value<String> getApplication();

    @Label(standard = "message")
    ValueProperty PROP_MESSAGE = new ValueProperty(TYPE, "Message");
    Value<String> getMessage();
}
