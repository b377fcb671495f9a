/*
 * Static helpers that find WebLogic runtimes and the servers made for JCS instances.
 */
package oracle.eclipse.tools.weblogic;

import java.util.List;
import java.util.Set;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

public final class WebLogicServerUtil {
    public static Set<IServer> getJcsInstances() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Whether the server is of one of the WebLogic server types (ids com.bea.weblogic*).
     */
    public static boolean isWebLogicServer(IServer server) {
        return server.getServerType().getId().startsWith("com.bea.weblogic");
    }

    public static List<IRuntime> getWebLogicRuntimes() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
