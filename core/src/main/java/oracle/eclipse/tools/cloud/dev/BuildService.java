/*
 * The build service of a Developer Cloud project.
 */
package oracle.eclipse.tools.cloud.dev;

public class BuildService extends CloudProjectService {
    public BuildPlans buildPlans() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
