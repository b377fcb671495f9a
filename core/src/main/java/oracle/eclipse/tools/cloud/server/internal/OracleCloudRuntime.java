/*
 * The WTP runtime of a Java cloud service: the connection (tenant) and service it deploys to, and
 * what is read from the service for its server (modules, shared libraries, data sources).
 */
package oracle.eclipse.tools.cloud.server.internal;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudModules;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.java.JavaServiceDataSources;
import oracle.eclipse.tools.cloud.java.JavaServiceFileSystem;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class OracleCloudRuntime extends RuntimeDelegate {
    private IOracleCloudTargetConfig config;
    private CloudModules modules;
    private CloudSharedLibraries libraries;
    private JavaServiceDataSources dataSources;
    private JavaServiceFileSystem fileSystem;

    /**
     * A client of the service's control API, signed in as the connection's user.
     */
    public INuviaqDeployer getNuviaqDeployer() {
        return new NuviaqDeployer(connection().profile(), getServiceName());
    }

    /**
     * The identity domain of the target's connection.
     */
    public String getTenantName() {
        return connection().profile().getIdentityDomain().content();
    }

    public String getServiceName() {
        return getConfig().getService().content();
    }

    private CloudConnection connection() {
        return OracleCloudTools.connection(getConfig().getProfileId().content());
    }

    /**
     * The target settings, kept in this runtime (each property in the runtime attribute of its name).
     */
    public synchronized IOracleCloudTargetConfig getConfig() {
        if (config == null) {
            config = IOracleCloudTargetConfig.TYPE.instantiate(new Resource(null) {
                @Override
                protected PropertyBinding createBinding(final Property property) {
                    return new ValuePropertyBinding() {
                        @Override
                        public String read() {
                            return getAttribute(property.name(), (String) null);
                        }

                        @Override
                        public void write(String value) {
                            setAttribute(property.name(), value);
                        }
                    };
                }
            });
        }
        return config;
    }

    /**
     * The same instance on every call, like getSharedLibraries and getDataSourceRoot.
     */
    public synchronized CloudModules getModules() {
        if (modules == null) {
            modules = new CloudModules(this);
        }
        return modules;
    }

    public synchronized CloudSharedLibraries getSharedLibraries() {
        if (libraries == null) {
            libraries = new CloudSharedLibraries(this);
        }
        return libraries;
    }

    public synchronized JavaServiceDataSources getDataSourceRoot() {
        if (dataSources == null) {
            dataSources = new JavaServiceDataSources(this);
        }
        return dataSources;
    }

    /**
     * The server that deploys to this runtime's service, or null.
     */
    public IServer server() {
        for (IServer s : ServerCore.getServers()) {
            if (s.getRuntime() != null && s.getRuntime().getId().equals(getRuntime().getId())) {
                return s;
            }
        }
        return null;
    }

    /**
     * The root of the service's remote file system, the same instance on every call.
     */
    public synchronized JavaServiceFileSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new JavaServiceFileSystem(this);
        }
        return fileSystem;
    }

    /**
     * The workspace's default Java installation.
     */
    public IVMInstall getVMInstall() {
        return JavaRuntime.getDefaultVMInstall();
    }

    /**
     * Drops what was read for the old settings, after the runtime has been saved.
     */
    public synchronized void reset() {
        modules = null;
        libraries = null;
        dataSources = null;
        fileSystem = null;
    }
}
