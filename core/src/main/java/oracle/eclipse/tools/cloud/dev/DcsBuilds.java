/*
 * The builds of a Developer Cloud build plan, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DcsBuilds extends RemoteData<List<?>> {
    public DcsBuilds() {
        super("Builds");
    }

    public DcsBuildPlan buildPlan() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<?> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
