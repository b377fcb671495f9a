/*
 * Static helpers of the Developer Cloud tools: local Git clones, the binding of workspace projects
 * to cloud projects, build servers, task repositories and task queries.
 * A workspace project is bound by its project preferences (node oracle.eclipse.tools.cloud, keys
 * Connection: the profile id, and CloudProject: the cloud project's id), which travel with it in
 * Git. Local clones are in EGit's repository folder (preference default_repository_dir), under
 * <identity domain>/<user>/<cloud project>/<repository>.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.egit.ui.Activator;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

public final class DevCloudCore {
    /**
     * The project preference node and keys of a bound project.
     */
    public static final String NODE = "oracle.eclipse.tools.cloud";
    public static final String CONNECTION = "Connection";
    public static final String CLOUD_PROJECT = "CloudProject";

    /**
     * The build servers made, by the URL of their build service.
     */
    private static final Map<String, BuildService> BUILD_SERVERS = new ConcurrentHashMap<String, BuildService>();

    private DevCloudCore() {
    }

    public static File getLocalGitRoot(ICloudProfile profile, String remoteUrl, String user) {
        try {
            URIish uri = new URIish(remoteUrl);
            File cloudProject = new File(uri.getPath()).getParentFile().getParentFile();
            return new File(Activator.getDefault().getPreferenceStore().getString("default_repository_dir"),
                profile.getIdentityDomain().content() + "/" + user + "/" + cloudProject.getName() + "/"
                    + uri.getHumanishName());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The profile of the connection the project is bound to, or null when it is not bound.
     */
    public static ICloudProfile getConnection(IProject project) {
        String id = project.isOpen() ? new ProjectScope(project).getNode(NODE).get(CONNECTION, null) : null;
        CloudConnection connection = id == null ? null : OracleCloudTools.connection(id);
        return connection == null ? null : connection.profile();
    }

    /**
     * The id of the Developer Cloud project the project is bound to, or null when it is not bound.
     */
    public static String findCloudProjectIdFor(IProject project) {
        return project.isOpen() ? new ProjectScope(project).getNode(NODE).get(CLOUD_PROJECT, null) : null;
    }

    /**
     * The URL of the remote origin of the Git repository the project is in.
     */
    public static URIish getRemoteGitUrl(IProject project) {
        Repository repository = GitCommitUtil.getRepositoriesFor(project);
        try {
            return new URIish(repository.getConfig().getString("remote", "origin", "url"));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File getLocalGitRoot(GitRepoNode repo) {
        ICloudProfile profile = repo.getCloudProjectService().getCloudProject().getProfile();
        return getLocalGitRoot(profile, repo.getUrl(), profile.getUser().content());
    }

    /**
     * The node of the repository's local clone, or null when it is not cloned.
     */
    public static RepositoryNode createRepositoryNode(GitRepoNode repo) {
        return repo.getRepositoryNode();
    }

    /**
     * The project of that id among the service's projects (read from the cloud), or null.
     */
    public static CloudProject findCloudProjectById(DevServiceDesc service, String id) {
        DevCloudProjects projects = service.cloudProjects();
        projects.fetch(false);
        for (CloudProject p : projects.available() ? projects.content() : java.util.List.<CloudProject>of()) {
            if (p.getProject().getIdentifier().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The build server made for the service, or null.
     */
    public static Object findBuildServer(BuildService service) {
        return BUILD_SERVERS.get(service.getProjectService().getUrl());
    }

    public static void createBuildServer(CloudProjectService service) {
        BUILD_SERVERS.put(service.getProjectService().getUrl(), (BuildService) service);
    }

    static void removeBuildServer(BuildService service) {
        BUILD_SERVERS.remove(service.getProjectService().getUrl());
    }

    /**
     * The task repository at the URL with that user, or null.
     */
    public static TaskRepository findTaskRepository(String url, String user) {
        for (TaskRepository repo : TasksUi.getRepositoryManager().getAllRepositories()) {
            if (repo.getUrl().equals(url) && user.equals(repo.getUserName())) {
                return repo;
            }
        }
        return null;
    }

    /**
     * Removes the task repository and its queries (nothing when it is null).
     */
    public static void deactivateTaskRepoitory(TaskRepository repository) {
        if (repository != null) {
            for (RepositoryQuery q : TasksUiPlugin.getTaskList().getRepositoryQueries(repository.getUrl())) {
                deleteQuery(q);
            }
            TasksUi.getRepositoryManager().removeRepository(repository);
        }
    }

    public static void deleteQuery(RepositoryQuery query) {
        TasksUiPlugin.getTaskList().deleteQuery(query);
    }
}
