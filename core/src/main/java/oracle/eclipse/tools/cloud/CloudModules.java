/*
 * The applications deployed on a Java cloud service, read from the cloud on demand, for the server
 * that deploys to it.
 */
package oracle.eclipse.tools.cloud;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class CloudModules extends RemoteData<List<Object>> {
    public CloudModules() {
        super("Modules");
    }

    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<Object> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
