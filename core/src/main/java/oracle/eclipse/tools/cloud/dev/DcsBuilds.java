/*
 * The builds of a Developer Cloud build plan, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DcsBuilds extends RemoteData<List<?>> {
    private final DcsBuildPlan buildPlan;

    public DcsBuilds(DcsBuildPlan buildPlan) {
        super("Builds");
        this.buildPlan = buildPlan;
    }

    public DcsBuildPlan buildPlan() {
        return buildPlan;
    }

    @Override
    protected List<?> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
