/*
 * The EGit repository node of a Developer Cloud Git repository's local clone.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jgit.lib.Repository;

public class CloudRepositoryNode extends RepositoryNode {
    private final GitRepoNode gitRepoNode;

    public CloudRepositoryNode(GitRepoNode gitRepoNode, Repository repository) {
        super(null, repository);
        this.gitRepoNode = gitRepoNode;
    }

    public GitRepoNode getGitRepoNode() {
        return gitRepoNode;
    }
}
