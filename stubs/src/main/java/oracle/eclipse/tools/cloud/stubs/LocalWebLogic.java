/*
 * Stands in for a JCS (Java Cloud Service) instance of the local cloud: its SSH server (an Apache MINA
 * sshd on 127.0.0.1, port from the setting SSH_PORT, that only forwards to 127.0.0.1) and its WebLogic
 * admin server (a JDK HTTP server per instance, reached through an SSH tunnel). Both keep their ports
 * (LocalCloud.port); the admin servers of kept ports start with the SSH server.
 * A service with type=jcs keeps its state in its service.properties:
 *   state=running|stopped, wlsVersion=<version>, password=<admin password>,
 *   servers=<admin server>,<managed server>,...   (the domain's servers, the admin server first)
 * SSH sign-in: a user of the account with the instance's admin password.
 * GET /<domain>/api/jcs/<service>  the instance's addresses: sshHost, sshPort, adminPort.
 * The admin server answers /console and /em (the console pages) and, with HTTP Basic weblogic and the
 * admin password, /management/servers (adminServer=<name>, servers=<name>,...).
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.StaticDecisionForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

final class LocalWebLogic {
    static final String SSH_PORT = "oracle.eclipse.tools.cloud.local.ssh.port";

    private static final Map<File, HttpServer> ADMIN_SERVERS = new ConcurrentHashMap<File, HttpServer>();
    private static SshServer ssh;

    /**
     * Starts the SSH server of the folder's accounts, and the admin servers that have kept ports.
     */
    static void start(File folder) throws IOException {
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setPort(LocalCloud.port(folder, SSH_PORT, "ssh"));
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        keys.setAlgorithm("EC");
        ssh.setKeyPairProvider(keys);
        ssh.setPasswordAuthenticator((user, password, session) -> signIn(folder, user, password));
        ssh.setForwardingFilter(new StaticDecisionForwardingFilter(false) {
            @Override
            public boolean canConnect(Type type, SshdSocketAddress address, Session session) {
                return type == Type.Direct && address.getHostName().equals("127.0.0.1");
            }
        });
        ssh.start();
        LocalCloud.keep(folder, "ssh", ssh.getPort());
        Properties ports = LocalCloud.read(new File(folder, "ports.properties"));
        for (String key : ports.stringPropertyNames()) {
            // <domain>/<service>: the service's folder <domain>/services/<service>
            File service = new File(folder, key.replace("/", "/services/"));
            if (key.contains("/") && new File(service, "service.properties").isFile()) {
                ADMIN_SERVERS.computeIfAbsent(service, LocalWebLogic::adminServer);
            }
        }
    }

    /**
     * Whether the user is a user of an account that has a JCS instance with the password.
     */
    private static boolean signIn(File folder, String user, String password) {
        File[] accounts = folder.listFiles(File::isDirectory);
        for (File account : accounts == null ? new File[0] : accounts) {
            try {
                Properties props = LocalCloud.read(new File(account, "account.properties"));
                File[] services = new File(account, "services").listFiles(File::isDirectory);
                for (File s : props == null || props.getProperty("user." + user) == null || services == null
                    ? new File[0] : services) {
                    Properties p = LocalCloud.read(new File(s, "service.properties"));
                    if (p != null && "jcs".equals(p.getProperty("type")) && password.equals(p.getProperty("password"))) {
                        return true;
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The answer to GET api/jcs/<service>: the instance's addresses; its admin server starts on the
     * first call.
     */
    static Object[] handle(File account, String service) throws IOException {
        File folder = new File(new File(account, "services"), service);
        Properties p = LocalCloud.read(new File(folder, "service.properties"));
        if (p == null || !"jcs".equals(p.getProperty("type"))) {
            return new Object[] { 404, "No such JCS instance: " + service };
        }
        HttpServer admin = ADMIN_SERVERS.computeIfAbsent(folder, LocalWebLogic::adminServer);
        Properties answer = new Properties();
        answer.setProperty("sshHost", "127.0.0.1");
        answer.setProperty("sshPort", String.valueOf(ssh.getPort()));
        answer.setProperty("adminPort", String.valueOf(admin.getAddress().getPort()));
        StringWriter out = new StringWriter();
        answer.store(out, null);
        return new Object[] { 200, out.toString() };
    }

    private static HttpServer adminServer(File folder) {
        try {
            String key = folder.getParentFile().getParentFile().getName() + "/" + folder.getName();
            File state = folder.getParentFile().getParentFile().getParentFile();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                LocalCloud.port(state, null, key)), 0);
            LocalCloud.keep(state, key, server.getAddress().getPort());
            server.createContext("/", ex -> {
                try {
                    answer(ex, folder);
                } finally {
                    ex.close();
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange ex, File folder) throws IOException {
        Properties p = LocalCloud.read(new File(folder, "service.properties"));
        String path = ex.getRequestURI().getPath();
        String[] servers = p.getProperty("servers", "AdminServer").split(",");
        if (path.startsWith("/console") || path.startsWith("/em")) {
            String title = (path.startsWith("/em") ? "Fusion Middleware Control" : "WebLogic Server Administration Console")
                + " of " + folder.getName();
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            LocalCloud.send(ex, 200, "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Servers: " + String.join(", ", servers) + "</p></body></html>");
        } else if (!path.equals("/management/servers")) {
            LocalCloud.send(ex, 404, "Not found");
        } else if (!"weblogic".equals(LocalCloud.user(ex, admin(p)))) {
            LocalCloud.send(ex, 401, "Invalid user name or password.");
        } else {
            LocalCloud.send(ex, 200, "adminServer=" + servers[0] + "\nservers=" + String.join(",", servers) + "\n");
        }
    }

    /**
     * The admin server's one user: weblogic with the instance's password.
     */
    private static Properties admin(Properties service) {
        Properties users = new Properties();
        users.setProperty("user.weblogic", service.getProperty("password", ""));
        return users;
    }
}
