/*
 * The build plans (jobs) of a Developer Cloud project's build service, read from the cloud on
 * demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class BuildPlans extends RemoteData<List<DcsBuildPlan>> {
    public BuildPlans() {
        super("Build plans");
    }

    public BuildService getBuildService() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<DcsBuildPlan> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
