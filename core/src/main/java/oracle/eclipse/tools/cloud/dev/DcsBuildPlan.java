/*
 * A build plan (job) of a Developer Cloud project's build service, with its builds.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.mylyn.builds.core.BuildStatus;
import org.eclipse.mylyn.builds.core.IBuildPlan;

public class DcsBuildPlan {
    private final BuildService service;
    private final String name;
    private final DcsBuilds builds = new DcsBuilds(this);
    private volatile BuildStatus status;

    private final IBuildPlan plan = new IBuildPlan() {
        public String getLabel() {
            return name;
        }

        public String getUrl() {
            return service.getProjectService().getWebUrl() + "/job/" + name;
        }

        public BuildStatus getStatus() {
            return status;
        }
    };

    DcsBuildPlan(BuildService service, String name) {
        this.service = service;
        this.name = name;
    }

    /**
     * Sets the status of the plan's newest build; empty or null: none.
     */
    void setStatus(String status) {
        this.status = status == null || status.isEmpty() ? null : BuildStatus.valueOf(status);
    }

    BuildService service() {
        return service;
    }

    public IBuildPlan plan() {
        return plan;
    }

    public DcsBuilds dcsBuilds() {
        return builds;
    }
}
