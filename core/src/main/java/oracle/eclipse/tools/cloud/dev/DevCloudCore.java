/*
 * Static helpers of the Developer Cloud tools: local Git clones, build servers, task
 * repositories and task queries.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public final class DevCloudCore {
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
