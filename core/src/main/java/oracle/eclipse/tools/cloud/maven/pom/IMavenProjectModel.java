/*
 * Sapphire model of a Maven pom.xml: the project's group and artifact ids.
 */
package oracle.eclipse.tools.cloud.maven.pom;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;

public interface IMavenProjectModel extends Element {
    ElementType TYPE = new ElementType(IMavenProjectModel.class);

    ValueProperty PROP_GROUP_ID = new ValueProperty(TYPE, "GroupId");
    Value<String> getGroupId();

    ValueProperty PROP_ARTIFACT_ID = new ValueProperty(TYPE, "ArtifactId");
    Value<String> getArtifactId();
}
