/*
 * Static steps that activate a JCS (Java Cloud Service) instance: its SSH tunnel and its local
 * WebLogic server.
 */
package oracle.eclipse.tools.cloud.jaas;

import java.net.InetAddress;
import java.net.ServerSocket;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;

import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

public final class JaasServiceActivator {
    /**
     * Opens the instance's tunnel on the local port (-1: a free one, which the config keeps as its
     * AdminPort) and gives the port, or -1 when the tunnel could not be opened.
     */
    public static int startSshTunnel(IJaasInstanceConfig config, int localPort) {
        try {
            if (localPort <= 0) {
                try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    localPort = s.getLocalPort();
                }
            }
            config.setAdminHost("localhost");
            config.setAdminPort(String.valueOf(localPort));
            OracleCloudSshTunnel.Factory.getConnection(config).connect();
            return localPort;
        } catch (Exception e) {
            CloudPlugin.log(e);
            return -1;
        }
    }

    /**
     * Makes and saves the WebLogic server of the instance on the tunnel's local port, on the
     * WebLogic runtime of the config's WebLogic location (made when there is none), and keeps its id
     * in the config.
     */
    public static IServer createWeblogicServer(JaasServiceDesc service, int localPort) {
        IJaasInstanceConfig config = service.getJaasConfig();
        try {
            IRuntime runtime = null;
            for (IRuntime rt : ServerCore.getRuntimes()) {
                if (rt.getRuntimeType() == weblogicRuntimeType() && rt.getLocation() != null
                    && rt.getLocation().toFile().getAbsolutePath().equals(config.getWeblogicLocation().content())) {
                    runtime = rt;
                }
            }
            if (runtime == null) {
                IRuntimeWorkingCopy rwc = weblogicRuntimeType().createRuntime(null, null);
                rwc.setName("WebLogic " + config.getWlsVersion().content());
                rwc.setLocation(new Path(config.getWeblogicLocation().content()));
                runtime = rwc.save(true, null);
            }
            IServerWorkingCopy swc = ServerCore.findServerType("com.bea.weblogic.server").createServer(null, null,
                runtime, null);
            swc.setName(service.connection().profile().getIdentityDomain().content() + "-" + service.getName());
            swc.setAttribute("weblogic_port", localPort);
            config.setServerId(swc.getId());
            config.resource().save();
            return swc.saveAll(true, null);
        } catch (Exception e) {
            CloudPlugin.log(e);
            return null;
        }
    }

    private static IRuntimeType weblogicRuntimeType() {
        return ServerCore.findRuntimeType("com.bea.weblogic.runtime");
    }

    /**
     * Stops the SSH tunnels of the connection's JCS instances.
     */
    public static void cleanUpSshTunnel(CloudConnection connection) {
        for (IJaasInstanceConfig config : connection.profile().getJaasInstances()) {
            stopSshTunnel(config);
        }
    }

    public static void stopSshTunnel(IJaasInstanceConfig config) {
        OracleCloudSshTunnel.Factory.getConnection(config).disconnect();
    }
}
