/*
 * The data sources of a Java cloud service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.java;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class JavaServiceDataSources extends RemoteData<List<?>> {
    public JavaServiceDataSources() {
        super("Data Sources");
    }

    /**
     * The server that deploys to the service.
     */
    public IServer getServer() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<?> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
