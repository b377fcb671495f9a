/*
 * Stands in for the cloud itself (the "local cloud" of the README): one JDK HTTP server on 127.0.0.1
 * behind every remote endpoint the tools reach. Every answer is computed from the plain files of its
 * state folder, one folder per account (identity domain):
 *   <domain>/account.properties                   version=<cloud version>, locked=true|false,
 *                                                  user.<name>=<password>
 *   <domain>/services/<service>/service.properties type=java|jcs|storage|dbaas|database|dev|apaas|...,
 *                                                  and the service's other attributes
 * Paths: / is the cloud portal's page; the others are below /<domain>:
 *   GET /api/services  signs in (HTTP Basic) and lists the services as properties <service>.<key>=<value>,
 *                      with each one's web page (url) and identity console (idm); a wrong user or password
 *                      gets 401, a locked account 403. API answers carry header X-Cloud-Version.
 *   GET /idm, /services/<service>   the identity console's and the services' web pages, behind the
 *                      sign-in form (LocalSignIn, POST /signin).
 *   /api/java/<service>/...  a Java service's control API (LocalJavaService), its files (LocalJavaFiles).
 *   /api/dev/...       the developer cloud services' calls (LocalDevCloud).
 *   /api/apaas/<service>/apps  an application container's applications, logs and recordings (LocalApaas).
 *   /storage/<service>/...          a storage service's containers and objects (LocalStorage).
 *   /api/jcs/<service> a JCS instance's SSH and admin server addresses (LocalWebLogic, which also runs
 *                      the SSH server beside this one).
 * start() takes the port and the folder from the settings PORT and FOLDER (system properties). Without
 * the setting, a server takes the port kept for it in the folder's ports.properties (keys http, ssh and
 * <domain>/<service> for an admin server), or a free one when none is kept or it is taken, and keeps it.
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LocalCloud {
    public static final String PORT = "oracle.eclipse.tools.cloud.local.port";
    public static final String FOLDER = "oracle.eclipse.tools.cloud.local.folder";

    private final File folder;
    private final HttpServer server;

    private LocalCloud(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port(folder, PORT, "http")), 0);
        keep(folder, "http", server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.start();
        LocalWebLogic.start(folder);
    }

    /**
     * Starts on the folder the setting gives.
     */
    public static LocalCloud start() throws IOException {
        return new LocalCloud(new File(System.getProperty(FOLDER, "local-cloud")));
    }

    /**
     * The port the setting gives, else the port kept under the key while it is free, else 0 (any free port).
     */
    static synchronized int port(File folder, String setting, String key) throws IOException {
        Properties ports = read(new File(folder, "ports.properties"));
        if (Integer.getInteger(setting) != null || ports == null || ports.getProperty(key) == null) {
            return Integer.getInteger(setting, 0);
        }
        int kept = Integer.parseInt(ports.getProperty(key));
        try (ServerSocket free = new ServerSocket(kept, 1, InetAddress.getLoopbackAddress())) {
            return kept;
        } catch (IOException taken) {
            return 0;
        }
    }

    /**
     * Keeps the port a server took under the key, for the next start.
     */
    static synchronized void keep(File folder, String key, int port) throws IOException {
        File file = new File(folder, "ports.properties");
        Properties ports = file.isFile() ? read(file) : new Properties();
        folder.mkdirs();
        ports.setProperty(key, String.valueOf(port));
        try (OutputStream out = new FileOutputStream(file)) {
            ports.store(out, null);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().split("/", 4);
            File account = new File(folder, path.length > 1 ? path[1] : "");
            Properties props = read(new File(account, "account.properties"));
            if (path.length < 2 || path[1].isEmpty()) {
                page(ex, "Cloud portal");
            } else if (path.length < 3 || props == null) {
                send(ex, 404, "No such account.");
            } else if (path[2].equals("api")) {
                api(ex, account, props, path.length > 3 ? path[3] : "");
            } else if (path[2].equals("storage") && path.length > 3) {
                LocalStorage.handle(ex, account, props, path[3]);
            } else if (!LocalSignIn.signedIn(ex, path[1], props)) {
                // answered with the sign-in form or its redirect
            } else {
                String page = path[2].equals("idm") ? "Identity console"
                    : path[2].equals("services") && path.length > 3 ? "Service " + path[3].split("/")[0] : null;
                page(ex, page == null ? null : page + " of " + path[1]);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, File account, Properties props, String call) throws Exception {
        ex.getResponseHeaders().add("X-Cloud-Version", props.getProperty("version", "1.0"));
        String user = user(ex, props);
        if (user == null) {
            send(ex, 401, "Invalid user name or password.");
        } else if (Boolean.parseBoolean(props.getProperty("locked"))) {
            send(ex, 403, "The account is locked.");
        } else if (call.equals("services")) {
            send(ex, 200, services(account));
        } else if (call.matches("java/[^/]+/files(/.*)?")) {
            LocalJavaFiles.answer(ex, account, call.substring(5));
        } else if (call.startsWith("java/")) {
            Object[] answer = LocalJavaService.handle(ex, account, call.substring(5));
            send(ex, (Integer) answer[0], (String) answer[1]);
        } else if (call.startsWith("jcs/")) {
            Object[] answer = LocalWebLogic.handle(account, call.substring(4));
            send(ex, (Integer) answer[0], (String) answer[1]);
        } else if (call.startsWith("dev/")) {
            LocalDevCloud.answer(ex, account, user, call.substring(4), url() + "/" + account.getName() + "/api/dev");
        } else if (call.startsWith("apaas/")) {
            LocalApaas.answer(ex, account, call.substring(6));
        } else {
            send(ex, 404, "No such call: " + call);
        }
    }

    /**
     * The signed-in user of HTTP Basic credentials, or null when the user or password is wrong.
     */
    static String user(HttpExchange ex, Properties props) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] up = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        String password = props.getProperty("user." + up[0]);
        return up.length == 2 && password != null && password.equals(up[1]) ? up[0] : null;
    }

    private String services(File account) throws IOException {
        Properties all = new Properties();
        String base = url() + "/" + account.getName();
        File[] services = new File(account, "services").listFiles(File::isDirectory);
        for (File s : services == null ? new File[0] : services) {
            Properties p = read(new File(s, "service.properties"));
            if (p != null) {
                all.setProperty(s.getName() + ".url", base + "/services/" + s.getName());
                all.setProperty(s.getName() + ".idm", base + "/idm");
                for (String key : p.stringPropertyNames()) {
                    all.setProperty(s.getName() + "." + key, p.getProperty(key));
                }
            }
        }
        StringWriter out = new StringWriter();
        all.store(out, null);
        return out.toString();
    }

    private static void page(HttpExchange ex, String title) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        if (title == null) {
            send(ex, 404, "<html><body>Not found</body></html>");
        } else {
            send(ex, 200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        }
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The properties of the file, or null when it is missing.
     */
    static Properties read(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }
}
