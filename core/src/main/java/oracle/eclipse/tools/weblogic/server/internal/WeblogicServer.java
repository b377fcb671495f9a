/*
 * The WTP server delegate of a WebLogic server.
 */
package oracle.eclipse.tools.weblogic.server.internal;

import org.eclipse.wst.server.core.model.ServerDelegate;

public class WeblogicServer extends ServerDelegate {
    /**
     * The local port of the admin server, the server's "weblogic_port" attribute (9001 when unset).
     */
    public int getPort() {
        return getAttribute("weblogic_port", 9001);
    }
}
