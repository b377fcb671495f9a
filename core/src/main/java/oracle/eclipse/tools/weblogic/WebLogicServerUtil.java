/*
 * Static helpers that find WebLogic runtimes and the servers made for JCS instances.
 */
package oracle.eclipse.tools.weblogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.OracleCloudTools;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public final class WebLogicServerUtil {
    /**
     * The WebLogic servers made for JCS instances (those a JCS instance config names).
     */
    public static Set<IServer> getJcsInstances() {
        Set<IServer> servers = new HashSet<IServer>();
        for (IServer server : ServerCore.getServers()) {
            if (isWebLogicServer(server) && OracleCloudTools.getJaasConfig(server.getId()) != null) {
                servers.add(server);
            }
        }
        return servers;
    }

    /**
     * Whether the server is of one of the WebLogic server types (ids com.bea.weblogic*).
     */
    public static boolean isWebLogicServer(IServer server) {
        return server.getServerType().getId().startsWith("com.bea.weblogic");
    }

    /**
     * The runtimes of the WebLogic runtime types (ids com.bea.weblogic*).
     */
    public static List<IRuntime> getWebLogicRuntimes() {
        List<IRuntime> runtimes = new ArrayList<IRuntime>();
        for (IRuntime runtime : ServerCore.getRuntimes()) {
            if (runtime.getRuntimeType().getId().startsWith("com.bea.weblogic")) {
                runtimes.add(runtime);
            }
        }
        return runtimes;
    }
}
