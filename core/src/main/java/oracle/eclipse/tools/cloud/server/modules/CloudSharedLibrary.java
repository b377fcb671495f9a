/*
 * A shared library deployed on a Java cloud service, as the service lists it (name, type, spec and
 * impl versions, state).
 */
package oracle.eclipse.tools.cloud.server.modules;

import java.util.Properties;

import oracle.cloud.paas.model.Library;
import oracle.cloud.paas.model.LibraryType;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.ServerUtil;

public class CloudSharedLibrary extends PublishedModule {
    private final CloudSharedLibraries libraries;
    private final Properties props;

    public CloudSharedLibrary(CloudSharedLibraries libraries, Properties props) {
        super(libraries.server(), props.getProperty("name") + " (" + props.getProperty("spec") + ", "
            + props.getProperty("impl") + ")");
        this.libraries = libraries;
        this.props = props;
    }

    public Library getLibrary() {
        return new Library(null, null, getName(), getSpecVersion(), getImplVersion(),
            LibraryType.valueOf(getType().toUpperCase()));
    }

    /**
     * The list this library belongs to.
     */
    public CloudSharedLibraries libraries() {
        return libraries;
    }

    public String getName() {
        return props.getProperty("name");
    }

    /**
     * The archive kind in lower case: "ear", "war" or "jar".
     */
    public String getType() {
        return props.getProperty("type", "jar").toLowerCase();
    }

    public String getSpecVersion() {
        return props.getProperty("spec");
    }

    public String getImplVersion() {
        return props.getProperty("impl");
    }

    public String getState() {
        return props.getProperty("state");
    }

    /**
     * The module of the workspace project of the library's name, or null.
     */
    public IModule local() {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getName());
        IModule[] modules = project.exists() ? ServerUtil.getModules(project) : new IModule[0];
        return modules.length > 0 ? modules[0] : null;
    }

    @Override
    public boolean isSharedLibrary() {
        return true;
    }
}
