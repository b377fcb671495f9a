/*
 * One project found in the local clone of a Developer Cloud Git repository, ready to import.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.egit.ui.internal.clone.ProjectRecord;

public class SolutionNode {
    public ProjectSolutions getCloudProjSolution() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudProject getCloudProj() {
        return getCloudProjSolution().getCloudProject();
    }

    public ProjectRecord getProjRec() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
