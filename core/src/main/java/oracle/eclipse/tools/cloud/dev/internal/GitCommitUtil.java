/*
 * Static Git operations on Developer Cloud repositories: first commit of an empty remote, clone,
 * and removal of a local clone.
 */
package oracle.eclipse.tools.cloud.dev.internal;

import java.io.File;
import java.util.List;

import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;

public final class GitCommitUtil {
    /**
     * A commit of the projects' changes to the repository; prepareCommit stages them.
     */
    public GitCommitUtil(Repository repository, IProject[] projects, boolean flag) {
    }

    /**
     * The Git repository the project is in, or null.
     */
    public static Repository getRepositoriesFor(IProject project) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * False when there is nothing to commit.
     */
    public boolean prepareCommit(IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void initEmptyGitRepo(ICloudProfile profile, String projectName, String remoteUrl) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void cloneRemoteRepo(List<Ref> refs, Ref initialBranch, ICloudProfile profile, File gitRoot,
            String remoteUrl, IProgressMonitor monitor) throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Removes the local clone in a job that the listener follows; false when it was not removed.
     */
    public static boolean deactivateGitRepo(CloudRepositoryNode node, IJobChangeListener listener) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
