/*
 * The build service of a Developer Cloud project. Activating it makes its build server (see
 * DevCloudCore.createBuildServer), which the Cloud view needs to list the build plans; they are
 * read anew after each activation.
 */
package oracle.eclipse.tools.cloud.dev;

public class BuildService extends CloudProjectService {
    private BuildPlans buildPlans;

    public synchronized BuildPlans buildPlans() {
        if (buildPlans == null) {
            buildPlans = new BuildPlans(this);
        }
        return buildPlans;
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        if (activated) {
            buildPlans().clear();
            DevCloudCore.createBuildServer(this);
        } else {
            DevCloudCore.removeBuildServer(this);
        }
    }
}
