/*
 * The applications deployed on a Java cloud service, read from the cloud on demand, for the server
 * that deploys to it.
 */
package oracle.eclipse.tools.cloud;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.server.internal.NuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.modules.CloudJavaEEModule;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

public class CloudModules extends RemoteData<List<Object>> {
    private final OracleCloudRuntime runtime;

    public CloudModules(OracleCloudRuntime runtime) {
        super("Modules");
        this.runtime = runtime;
    }

    public IServer server() {
        return runtime.server();
    }

    /**
     * Clears the service's shared libraries and data sources too: a refresh of the server reads them
     * again.
     */
    @Override
    public synchronized void clear() {
        super.clear();
        runtime.getSharedLibraries().clear();
        runtime.getDataSourceRoot().clear();
    }

    @Override
    protected List<Object> read() throws Exception {
        List<Object> modules = new ArrayList<Object>();
        for (String app : ((NuviaqDeployer) runtime.getNuviaqDeployer()).list("apps").keySet()) {
            modules.add(new CloudJavaEEModule(server(), app));
        }
        return modules;
    }
}
