/*
 * The shared libraries of a Java cloud service, read from the cloud on demand, for the server that
 * deploys to it.
 */
package oracle.eclipse.tools.cloud.server.modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.cloud.server.internal.NuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.wst.server.core.IServer;

/**
 * The list is fetched by read, which queries the service's control API.
 */
public class CloudSharedLibraries extends RemoteData<List<CloudSharedLibrary>> {
    private final OracleCloudRuntime runtime;

    public CloudSharedLibraries(OracleCloudRuntime runtime) {
        super("Shared Libraries");
        this.runtime = runtime;
    }

    /**
     * This is the runtime's server, or null when no server uses the runtime. Each
     * CloudSharedLibrary built by read takes this server in its constructor.
     */
    public IServer server() {
        return runtime.server();
    }

    @Override
    protected List<CloudSharedLibrary> read() throws Exception {
        List<CloudSharedLibrary> list = new ArrayList<CloudSharedLibrary>();
        // Each read gets a new deployer from the runtime and casts it to NuviaqDeployer to call
        // list("libraries"). Every Properties in the returned map's values becomes one library,
        // and an empty map gives an empty list.
        for (Properties p : ((NuviaqDeployer) runtime.getNuviaqDeployer()).list("libraries").values()) {
            list.add(new CloudSharedLibrary(this, p));
        }
        return list;
    }
}
