/*
 * The services of a Developer Cloud project, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class CloudProjectServices extends RemoteData<List<CloudProjectService>> {
    public CloudProjectServices() {
        super("Project services");
    }

    public CloudProject cloudProject() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<CloudProjectService> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
