/*
 * The build plans (jobs) of a Developer Cloud project's build service, read from the cloud on
 * demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class BuildPlans extends RemoteData<List<DcsBuildPlan>> {
    private final BuildService buildService;

    public BuildPlans(BuildService buildService) {
        super("Build plans");
        this.buildService = buildService;
    }

    public BuildService getBuildService() {
        return buildService;
    }

    @Override
    protected List<DcsBuildPlan> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
