/*
 * Sapphire model of the Maven part of a push to the Developer Cloud: the group id, whether to
 * generate build files, the remote Maven repository and one module entry per project.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IMavenConfig extends Element {
    ElementType TYPE = new ElementType(IMavenConfig.class);

    @Label(standard = "Maven group id")
    ValueProperty PROP_GROUP_ID = new ValueProperty(TYPE, "GroupId");
    Value<String> getGroupId();
    void setGroupId(String value);

    @Type(base = Boolean.class)
    @Label(standard = "Generate Maven build files")
    @DefaultValue(text = "true")
    ValueProperty PROP_GENERATE_BUILD_FILES = new ValueProperty(TYPE, "GenerateBuildFiles");
    Value<Boolean> getGenerateBuildFiles();
    void setGenerateBuildFiles(Boolean value);

    @Label(standard = "Maven repository URL")
    ValueProperty PROP_MAVEN_REPOSITORY_URL = new ValueProperty(TYPE, "MavenRepositoryUrl");
    Value<String> getMavenRepositoryUrl();

    @Type(base = IModulePomGenConfig.class)
    @Label(standard = "Modules")
    ListProperty PROP_PROJECT_MODULES = new ListProperty(TYPE, "ProjectModules");
    ElementList<IModulePomGenConfig> getProjectModules();
}
