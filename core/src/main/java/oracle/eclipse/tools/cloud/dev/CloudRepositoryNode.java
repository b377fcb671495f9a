/*
 * The EGit repository node of a Developer Cloud Git repository's local clone.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jgit.lib.Repository;

public class CloudRepositoryNode extends RepositoryNode {
    public CloudRepositoryNode(RepositoryTreeNode<?> parent, Repository repository) {
        super(parent, repository);
    }

    public GitRepoNode getGitRepoNode() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
