/*
 * The workspace projects found in the local clone of a Developer Cloud Git repository.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

public class ProjectSolutions {
    private final GitRepoNode gitRepoNode;

    public ProjectSolutions(GitRepoNode gitRepoNode) {
        this.gitRepoNode = gitRepoNode;
    }

    public GitRepoNode getGitRepoNode() {
        return gitRepoNode;
    }

    public CloudProject getCloudProject() {
        return gitRepoNode.getCloudProjectService().getCloudProject();
    }

    /**
     * One SolutionNode for each project folder of the clone.
     */
    public List<Object> getSolutions() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public String toString() {
        return "Projects";
    }
}
