/*
 * A Git repository of a Developer Cloud project, and its local clone once cloned.
 */
package oracle.eclipse.tools.cloud.dev;

public class GitRepoNode {
    /**
     * The repository's name, as shown in the Cloud view.
     */
    public String getLabel() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudProjectService getCloudProjectService() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isCloned() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The node of the local clone, or null when the repository is not cloned.
     */
    public CloudRepositoryNode getRepositoryNode() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
