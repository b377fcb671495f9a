/*
 * The Sapphire resource behind a cloud server's jobs log model: the server and the service's jobs,
 * read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.job;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.sapphire.Resource;
import org.eclipse.wst.server.core.IServer;

public class CloudServerModelResource extends Resource {
    public CloudServerModelResource() {
        super(null);
    }

    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public RemoteData<?> jcsJobs() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
