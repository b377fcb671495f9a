/*
 * The services of a connection's cloud account, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud;

import java.util.List;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class CloudServices extends RemoteData<List<CloudService>> {
    public CloudServices() {
        super("Cloud services");
    }

    @Override
    protected List<CloudService> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudConnection connection() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The service whose server is the given one.
     */
    public <T extends ServiceDesc> T getServiceDesc(IServer server) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
