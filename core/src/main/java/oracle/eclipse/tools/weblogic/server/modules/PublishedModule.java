/*
 * A module deployed on a WebLogic server, as shown under the server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.wst.server.core.IServer;

public class PublishedModule implements IAdaptable {
    private final IServer server;
    private final String label;

    public PublishedModule(IServer server, String label) {
        this.server = server;
        this.label = label;
    }

    public IServer server() {
        return server;
    }

    public String label() {
        return label;
    }

    public boolean isSharedLibrary() {
        return false;
    }

    /**
     * The module itself for its own classes, so property pages can ask for it.
     */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }
}
