/*
 * The data sources of a Java cloud service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.java;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.server.internal.NuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class JavaServiceDataSources extends RemoteData<List<?>> {
    private final OracleCloudRuntime runtime;

    public JavaServiceDataSources(OracleCloudRuntime runtime) {
        super("Data Sources");
        this.runtime = runtime;
    }

    /**
     * The server that deploys to the service.
     */
    public IServer getServer() {
        return runtime.server();
    }

    @Override
    protected List<?> read() throws Exception {
        List<JavaServiceDataSource> list = new ArrayList<JavaServiceDataSource>();
        for (String name : ((NuviaqDeployer) runtime.getNuviaqDeployer()).list("datasources").keySet()) {
            list.add(new JavaServiceDataSource(this, name));
        }
        return list;
    }
}
