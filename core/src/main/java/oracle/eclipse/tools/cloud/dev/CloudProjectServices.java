/*
 * The services of a Developer Cloud project, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class CloudProjectServices extends RemoteData<List<CloudProjectService>> {
    private final CloudProject cloudProject;

    public CloudProjectServices(CloudProject cloudProject) {
        super("Project services");
        this.cloudProject = cloudProject;
    }

    public CloudProject cloudProject() {
        return cloudProject;
    }

    @Override
    protected List<CloudProjectService> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
