/*
 * One project found in the local clone of a Developer Cloud Git repository, ready to import.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.egit.ui.internal.clone.ProjectRecord;

public class SolutionNode {
    private final ProjectSolutions solutions;
    private final ProjectRecord record;

    SolutionNode(ProjectSolutions solutions, ProjectRecord record) {
        this.solutions = solutions;
        this.record = record;
    }

    public ProjectSolutions getCloudProjSolution() {
        return solutions;
    }

    public CloudProject getCloudProj() {
        return getCloudProjSolution().getCloudProject();
    }

    public ProjectRecord getProjRec() {
        return record;
    }
}
