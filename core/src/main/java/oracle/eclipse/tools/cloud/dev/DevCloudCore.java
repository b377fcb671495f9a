/*
 * Static helpers of the Developer Cloud tools: local Git clones, build servers, task
 * repositories and task queries.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public final class DevCloudCore {
    public static File getLocalGitRoot(ICloudProfile profile, String remoteUrl, String user) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The profile of the connection the project is bound to, or null when it is not bound.
     */
    public static ICloudProfile getConnection(IProject project) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The id of the Developer Cloud project the project is bound to, or null when it is not bound.
     */
    public static String findCloudProjectIdFor(IProject project) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static URIish getRemoteGitUrl(IProject project) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static File getLocalGitRoot(GitRepoNode repo) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The node of the repository's local clone, or null when it is not cloned.
     */
    public static RepositoryNode createRepositoryNode(GitRepoNode repo) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static CloudProject findCloudProjectById(DevServiceDesc service, String id) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The build server made for the service, or null.
     */
    public static Object findBuildServer(BuildService service) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void createBuildServer(CloudProjectService service) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static TaskRepository findTaskRepository(String url, String user) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void deactivateTaskRepoitory(TaskRepository repository) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void deleteQuery(RepositoryQuery query) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
