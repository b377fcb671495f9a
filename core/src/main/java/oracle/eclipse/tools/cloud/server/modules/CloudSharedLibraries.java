/*
 * The shared libraries of a Java cloud service, read from the cloud on demand, for the server that
 * deploys to it.
 */
package oracle.eclipse.tools.cloud.server.modules;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class CloudSharedLibraries extends RemoteData<List<CloudSharedLibrary>> {
    public CloudSharedLibraries() {
        super("Shared Libraries");
    }

    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<CloudSharedLibrary> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
