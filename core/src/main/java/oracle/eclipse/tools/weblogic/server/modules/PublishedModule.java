/*
 * A module deployed on a WebLogic server, as shown under the server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.wst.server.core.IServer;

public class PublishedModule implements IAdaptable {
    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String label() {
        throw new UnsupportedOperationException("NOT YET");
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
