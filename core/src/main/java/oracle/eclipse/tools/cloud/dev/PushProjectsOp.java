/*
 * The push of IPushProjectsToCloudOp: workspace projects go into the local clone of the cloud
 * project's Git repository (cloned first if need be; an empty remote gets a first commit), are
 * bound to the cloud project, get a pom.xml when build files are to be generated and they have
 * none, and are committed (the last commit amended when nothing changed) and pushed. With a
 * Hudson build job asked for, the cloud project's build service (the project found by its id when
 * the op has none, as on a synchronize) gets a build plan per project.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.CloudServices;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.sapphire.modeling.Status;

final class PushProjectsOp {
    private PushProjectsOp() {
    }

    /**
     * Order matters: clone before moving projects into the clone, bind and write poms before
     * refreshing, refresh before staging, and push before asking for build plans.
     */
    static Status execute(IPushProjectsToCloudOp op) {
        try {
            Set<IProject> projects = op.getProjectsToPush().content();
            String remoteUrl = op.getGitConfig().getRemoteUrl().content();
            String cloudProjectId = op.getCloudProjectId().content();
            // The last connection with the name wins; with none, profile stays null and the next
            // call throws into the error status below.
            ICloudProfile profile = null;
            for (CloudConnection c : OracleCloudTools.connections()) {
                if (c.name().equals(op.getConnectionName().content())) {
                    profile = c.profile();
                }
            }
            // The folder is <EGit repository dir>/<identity domain>/<user>/<cloud
            // project>/<repository>; a remote path /p1/scm/app.git gives .../p1/app.
            File root = DevCloudCore.getLocalGitRoot(profile, remoteUrl, profile.getUser().content());
            // An existing clone is used as it is, without fetching.
            if (!new File(root, ".git").isDirectory()) {
                // No heads means an empty remote, which gets a first commit so the clone has a
                // branch to start from.
                if (Git.lsRemoteRepository().setRemote(remoteUrl).setHeads(true)
                    .setCredentialsProvider(GitCommitUtil.credentials(profile)).call().isEmpty()) {
                    GitCommitUtil.initEmptyGitRepo(profile, cloudProjectId, remoteUrl);
                }
                // Closing the returned Git releases the clone's repository, which is opened again
                // below.
                Git.cloneRepository().setURI(remoteUrl).setDirectory(root)
                    .setCredentialsProvider(GitCommitUtil.credentials(profile)).call().close();
            }
            Repository repository = GitCommitUtil.repository(new File(root, Constants.DOT_GIT));
            IMavenConfig maven = op.getMavenBuildArtifactsGenConfig();
            for (IProject p : projects) {
                // Path.startsWith compares whole name parts, so /x/app2 is not inside /x/app;
                // projects outside the clone are moved, forced, to <clone>/<project name>.
                if (!p.getLocation().toFile().toPath().startsWith(root.toPath())) {
                    IProjectDescription d = p.getDescription();
                    d.setLocation(new Path(new File(root, p.getName()).getAbsolutePath()));
                    p.move(d, IResource.FORCE, null);
                }
                // The binding goes into the project's settings, flushed now so the files exist
                // before the refresh and are committed with the project.
                IEclipsePreferences node = new ProjectScope(p).getNode(DevCloudCore.NODE);
                node.put(DevCloudCore.CONNECTION, profile.getId().content());
                node.put(DevCloudCore.CLOUD_PROJECT, cloudProjectId);
                node.flush();
                String groupId = maven.getGroupId().content();
                File pom = new File(p.getLocation().toFile(), "pom.xml");
                // A null setting counts as false; an existing pom.xml is never overwritten.
                if (Boolean.TRUE.equals(op.getMavenBuild().content()) && Boolean.TRUE.equals(maven.getGenerateBuildFiles().content())
                    && groupId != null && !groupId.isEmpty() && !pom.exists()) {
                    Files.writeString(pom.toPath(), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
                        + "  <modelVersion>4.0.0</modelVersion>\n  <groupId>" + groupId + "</groupId>\n  <artifactId>"
                        + artifactId(maven, p) + "</artifactId>\n  <version>1.0-SNAPSHOT</version>\n</project>\n");
                }
                // Makes the workspace see the moved files, the settings and any new pom before
                // they are staged.
                p.refreshLocal(IResource.DEPTH_INFINITE, null);
            }
            GitCommitUtil.stage(repository, projects.toArray(new IProject[projects.size()]));
            GitCommitUtil.commitAndPush(repository, op.getGitConfig().getCommitMessage().content(), profile);
            boolean hudson = Boolean.TRUE.equals(op.getHudsonConfig().getCreateHudsonBuildJob().content());
            CloudProject cloudProject = op.getCloudProject().content();
            // The op has no cloud project on a synchronize; it is then found by id among the
            // connection's services.
            if (hudson && cloudProject == null) {
                cloudProject = cloudProject(OracleCloudTools.connection(profile.getId().content()).services(), cloudProjectId);
            }
            if (hudson && cloudProject != null) {
                for (CloudProjectService s : cloudProject.projectServices().content()) {
                    // Only build services get plans: one POST per project, so project web gives
                    // <build service URL>?plan=web.
                    for (IProject p : s instanceof BuildService ? projects : Set.<IProject>of()) {
                        DevCloudApi.call(profile, s.getProjectService().getUrl() + "?plan=" + p.getName(), "POST");
                    }
                }
            }
            return Status.createOkStatus();
        } catch (Exception e) {
            CloudPlugin.log(e);
            return Status.createErrorStatus("Push to the developer cloud failed: " + e.getMessage());
        }
    }

    /**
     * The cloud project of that id among the developer cloud services (read from the cloud if need
     * be, with its project services), or null.
     */
    private static CloudProject cloudProject(CloudServices services, String id) {
        // Fetched only when not yet read, keeping any list already there.
        if (!services.available()) {
            services.fetch(false);
        }
        for (CloudService s : services.content()) {
            // Only Developer Cloud services hold cloud projects; findCloudProjectById reads their
            // projects itself.
            CloudProject p = s instanceof DevServiceDesc d ? DevCloudCore.findCloudProjectById(d, id) : null;
            if (p != null) {
                // Read now so the caller can take content() of the project services at once.
                if (!p.projectServices().available()) {
                    p.projectServices().fetch(false);
                }
                return p;
            }
        }
        return null;
    }

    private static String artifactId(IMavenConfig maven, IProject p) {
        // The first module that names the project and has an artifact id wins; with none, as with
        // only a module web without an artifact id, the project name web is used.
        for (IModulePomGenConfig m : maven.getProjectModules()) {
            if (p.getName().equals(m.getProjectName().content()) && m.getArtifactId().content() != null) {
                return m.getArtifactId().content();
            }
        }
        return p.getName();
    }
}
