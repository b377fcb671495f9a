/*
 * Sapphire model of pushing workspace projects to a Developer Cloud project: the connection and
 * cloud project, the projects, and the Git, Maven and Hudson settings of the push.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.ImpliedElementProperty;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;

public interface IPushProjectsToCloudOp extends ExecutableElement {
    ElementType TYPE = new ElementType(IPushProjectsToCloudOp.class);

    /**
     * Matched against each connection's name to find the profile the push signs in with; when none
     * matches, the push fails.
     */
    @Label(standard = "Connection")
    ValueProperty PROP_CONNECTION_NAME = new ValueProperty(TYPE, "ConnectionName");
    Value<String> getConnectionName();
    void setConnectionName(String value);

    /**
     * Stored in each pushed project's preferences as its binding, and used to find the cloud
     * project when the transient one is unset.
     */
    @Label(standard = "Cloud project")
    ValueProperty PROP_CLOUD_PROJECT_ID = new ValueProperty(TYPE, "CloudProjectId");
    Value<String> getCloudProjectId();
    void setCloudProjectId(String value);

    /**
     * Default true; a pom.xml is generated only when both this and GenerateBuildFiles hold.
     */
    @Type(base = Boolean.class)
    @Label(standard = "Maven build")
    @DefaultValue(text = "true")
    ValueProperty PROP_MAVEN_BUILD = new ValueProperty(TYPE, "MavenBuild");
    Value<Boolean> getMavenBuild();
    void setMavenBuild(String value);

    /**
     * Transient: held in memory only, not as text; the set of workspace projects to move, bind,
     * stage and push.
     */
    @Type(base = Set.class)
    TransientProperty PROP_PROJECTS_TO_PUSH = new TransientProperty(TYPE, "ProjectsToPush");
    Transient<Set<IProject>> getProjectsToPush();
    void setProjectsToPush(Set<IProject> value);

    /**
     * May stay unset, as on a synchronize; the push then looks the project up by id, and only when
     * a build job is asked for.
     */
    @Type(base = CloudProject.class)
    TransientProperty PROP_CLOUD_PROJECT = new TransientProperty(TYPE, "CloudProject");
    Transient<CloudProject> getCloudProject();
    void setCloudProject(CloudProject value);

    /**
     * Implied element: the child is always there, so the push reads its values without a null
     * check.
     */
    @Type(base = IGitConfig.class)
    ImpliedElementProperty PROP_GIT_CONFIG = new ImpliedElementProperty(TYPE, "GitConfig");
    IGitConfig getGitConfig();

    @Type(base = IMavenConfig.class)
    ImpliedElementProperty PROP_MAVEN_BUILD_ARTIFACTS_GEN_CONFIG = new ImpliedElementProperty(TYPE, "MavenBuildArtifactsGenConfig");
    IMavenConfig getMavenBuildArtifactsGenConfig();

    @Type(base = IHudsonConfig.class)
    ImpliedElementProperty PROP_HUDSON_CONFIG = new ImpliedElementProperty(TYPE, "HudsonConfig");
    IHudsonConfig getHudsonConfig();

    /**
     * Commits the projects to the cloud project's Git repository and pushes them (see PushProjectsOp).
     */
    @Override
    default Status execute(ProgressMonitor monitor) {
        // An exception inside is logged and returned as an error status, not thrown.
        return PushProjectsOp.execute(this);
    }
}
