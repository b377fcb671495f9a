/*
 * The projects of a Developer Cloud service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DevCloudProjects extends RemoteData<List<CloudProject>> {
    public DevCloudProjects() {
        super("Developer Cloud projects");
    }

    public DevServiceDesc devServiceDesc() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<CloudProject> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
