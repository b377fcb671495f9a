/*
 * The projects of a Developer Cloud service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DevCloudProjects extends RemoteData<List<CloudProject>> {
    private final DevServiceDesc devServiceDesc;

    public DevCloudProjects(DevServiceDesc devServiceDesc) {
        super("Developer Cloud projects");
        this.devServiceDesc = devServiceDesc;
    }

    public DevServiceDesc devServiceDesc() {
        return devServiceDesc;
    }

    @Override
    protected List<CloudProject> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
