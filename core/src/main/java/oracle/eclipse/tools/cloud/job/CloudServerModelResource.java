/*
 * The Sapphire resource behind a cloud server's jobs log model: the server and the service's jobs,
 * read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.job;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.sapphire.Resource;
import org.eclipse.wst.server.core.IServer;

public class CloudServerModelResource extends Resource {
    private final IServer server;

    public CloudServerModelResource(IServer server) {
        super(null);
        this.server = server;
    }

    public IServer server() {
        return server;
    }

    public RemoteData<?> jcsJobs() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
