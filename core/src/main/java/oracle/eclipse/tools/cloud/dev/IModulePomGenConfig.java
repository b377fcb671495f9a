/*
 * Sapphire model of one module of a push to the Developer Cloud: a workspace project and its Maven
 * artifact id.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IModulePomGenConfig extends Element {
    ElementType TYPE = new ElementType(IModulePomGenConfig.class);

    @Label(standard = "Project")
    ValueProperty PROP_PROJECT_NAME = new ValueProperty(TYPE, "ProjectName");
    Value<String> getProjectName();
    void setProjectName(String value);

    @Label(standard = "Artifact id")
    ValueProperty PROP_ARTIFACT_ID = new ValueProperty(TYPE, "ArtifactId");
    Value<String> getArtifactId();
    void setArtifactId(String value);
}
