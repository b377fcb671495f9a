/*
 * A module deployed on a WebLogic server, as shown under the server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

import org.eclipse.wst.server.core.IServer;

public class PublishedModule {
    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String label() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
