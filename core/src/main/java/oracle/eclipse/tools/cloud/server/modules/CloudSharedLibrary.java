/*
 * A shared library deployed on a Java cloud service.
 */
package oracle.eclipse.tools.cloud.server.modules;

import oracle.cloud.paas.model.Library;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.wst.server.core.IModule;

public class CloudSharedLibrary extends PublishedModule {
    public Library getLibrary() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The list this library belongs to.
     */
    public CloudSharedLibraries libraries() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The archive kind in lower case: "ear", "war" or "jar".
     */
    public String getType() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getSpecVersion() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getImplVersion() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getState() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The workspace module it was published from, or null.
     */
    public IModule local() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public boolean isSharedLibrary() {
        return true;
    }
}
