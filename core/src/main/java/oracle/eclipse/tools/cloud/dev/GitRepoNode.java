/*
 * A Git repository of a Developer Cloud project, and its local clone once cloned.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;

import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;

public class GitRepoNode {
    private final CloudProjectService service;
    private final String label;
    private final String url;
    private CloudRepositoryNode repositoryNode;

    GitRepoNode(CloudProjectService service, String label, String url) {
        this.service = service;
        this.label = label;
        this.url = url;
    }

    /**
     * The repository's name, as shown in the Cloud view.
     */
    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public CloudProjectService getCloudProjectService() {
        return service;
    }

    public boolean isCloned() {
        return getRepositoryNode() != null;
    }

    /**
     * The node of the local clone, or null when the repository is not cloned. The node stays the
     * same while the clone does.
     */
    public synchronized CloudRepositoryNode getRepositoryNode() {
        File root = DevCloudCore.getLocalGitRoot(this);
        // A clone in progress has its .git folder before its objects folder.
        if (!new File(root, ".git/objects").isDirectory()) {
            repositoryNode = null;
        } else if (repositoryNode == null) {
            repositoryNode = new CloudRepositoryNode(this, GitCommitUtil.repository(new File(root, ".git")));
        }
        return repositoryNode;
    }
}
