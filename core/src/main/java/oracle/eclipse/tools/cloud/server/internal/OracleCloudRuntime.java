/*
 * The WTP runtime of a Java cloud service: the tenant and service it deploys to.
 */
package oracle.eclipse.tools.cloud.server.internal;

import oracle.eclipse.tools.cloud.CloudModules;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.java.JavaServiceDataSources;
import oracle.eclipse.tools.cloud.java.JavaServiceFileSystem;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class OracleCloudRuntime extends RuntimeDelegate {
    public INuviaqDeployer getNuviaqDeployer() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getTenantName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getServiceName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The target settings, kept in this runtime.
     */
    public IOracleCloudTargetConfig getConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The same instance on every call, like getSharedLibraries and getDataSourceRoot.
     */
    public CloudModules getModules() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudSharedLibraries getSharedLibraries() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public JavaServiceDataSources getDataSourceRoot() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The root of the service's remote file system, the same instance on every call.
     */
    public JavaServiceFileSystem getFileSystem() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public IVMInstall getVMInstall() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Drops what was read for the old settings, after the runtime has been saved.
     */
    public void reset() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
