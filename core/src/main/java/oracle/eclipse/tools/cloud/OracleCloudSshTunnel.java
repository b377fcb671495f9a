/*
 * The SSH tunnel to a JCS instance's admin server; Factory keeps one tunnel per instance config.
 * A JSch session to the instance's SSH server (SshHost, SshPort) as the profile's user with the
 * instance's password forwards the local end (AdminHost, AdminPort) to the admin server's port
 * (AdminServerPort) on the instance's own host.
 */
package oracle.eclipse.tools.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerBehaviour;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class OracleCloudSshTunnel {
    private static final Map<IJaasInstanceConfig, OracleCloudSshTunnel> TUNNELS
        = new ConcurrentHashMap<IJaasInstanceConfig, OracleCloudSshTunnel>();

    private final IJaasInstanceConfig config;
    private Session session;

    private OracleCloudSshTunnel(IJaasInstanceConfig config) {
        this.config = config;
    }

    public synchronized boolean isConnected() {
        return session != null && session.isConnected();
    }

    /**
     * Opens the tunnel, unless it is open; throws when the SSH server refuses the sign-in or the
     * local port is taken.
     */
    public synchronized void connect() throws Exception {
        if (isConnected()) {
            return;
        }
        Session s = new JSch().getSession(config.nearest(ICloudProfile.class).getUser().content(),
            config.getSshHost().content(), config.getSshPort().content());
        s.setPassword(OracleCloudTools.getJaasPassword(config));
        s.setConfig("StrictHostKeyChecking", "no");
        s.connect(10000);
        try {
            s.setPortForwardingL(config.getAdminHost().content(), config.getAdminPort().content(), "127.0.0.1",
                config.getAdminServerPort().content());
        } catch (Exception e) {
            s.disconnect();
            throw e;
        }
        session = s;
        updateServerState();
    }

    public synchronized void disconnect() {
        if (session != null) {
            session.disconnect();
            session = null;
            updateServerState();
        }
    }

    /**
     * The instance's WebLogic server, reached through the tunnel, is started while it is open.
     */
    private void updateServerState() {
        IServer server = config.getServerId().empty() ? null : ServerCore.findServer(config.getServerId().content());
        if (server != null) {
            ((WeblogicServerBehaviour) server.loadAdapter(WeblogicServerBehaviour.class, null)).updateState();
        }
    }

    /**
     * The label of the tunnel's node: its local end and where it leads.
     */
    @Override
    public String toString() {
        return "SSH Tunnel " + config.getAdminHost().content() + ":" + config.getAdminPort().content() + " -> "
            + config.getSshHost().content() + ":" + config.getAdminServerPort().content();
    }

    public static final class Factory {
        public static OracleCloudSshTunnel getConnection(IJaasInstanceConfig config) {
            return TUNNELS.computeIfAbsent(config, OracleCloudSshTunnel::new);
        }

        /**
         * Disconnects the instance's tunnel, if it has one, and forgets it.
         */
        public static void clearConnection(IJaasInstanceConfig config) {
            OracleCloudSshTunnel tunnel = TUNNELS.remove(config);
            if (tunnel != null) {
                tunnel.disconnect();
            }
        }

        /**
         * One line per open tunnel, for debugging.
         */
        public static String listAllAsString() {
            StringBuilder list = new StringBuilder();
            for (OracleCloudSshTunnel tunnel : TUNNELS.values()) {
                list.append(tunnel.config.getName().content()).append(tunnel.isConnected() ? " connected" : " disconnected")
                    .append('\n');
            }
            return list.toString();
        }
    }
}
