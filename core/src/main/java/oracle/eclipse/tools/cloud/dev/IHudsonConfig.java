/*
 * Sapphire model of the Hudson part of a push to the Developer Cloud: whether to make a build job.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IHudsonConfig extends Element {
    ElementType TYPE = new ElementType(IHudsonConfig.class);

    @Type(base = Boolean.class)
    @Label(standard = "Create Hudson build job")
    @DefaultValue(text = "false")
    ValueProperty PROP_CREATE_HUDSON_BUILD_JOB = new ValueProperty(TYPE, "CreateHudsonBuildJob");
    Value<Boolean> getCreateHudsonBuildJob();
    void setCreateHudsonBuildJob(String value);
}
