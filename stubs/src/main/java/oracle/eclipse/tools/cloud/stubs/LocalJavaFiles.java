/*
 * Stands in for a Java cloud service's remote file system (its /customer/scratch/ area), inside the
 * local cloud (LocalCloud hands it the calls below /<domain>/api/java/<service>/files/). Its state is
 * the plain files and folders under <domain>/services/<service>/files/.
 * Calls (on a path relative to that folder):
 *   GET <folder>           the members as properties <name>.type=file|folder, <name>.size, <name>.modified
 *                          (milliseconds), <name>.contentType; a missing root lists nothing
 *   GET <file>             the file's bytes
 *   PUT <path>             stores the body as the file, making missing folders; ?folder=true makes a folder
 *   POST <path>?to=<path>  moves the file or folder (409 when the target is there)
 *   DELETE <path>          removes the file or the folder with everything in it
 * A missing path gets 404; a path out of the folder 400.
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;

final class LocalJavaFiles {
    private LocalJavaFiles() {
    }

    /**
     * Answers a call; call is <service>/files[/<path>].
     */
    static void answer(HttpExchange ex, File account, String call) throws IOException {
        String[] p = call.split("/", 3);
        Path root = new File(new File(new File(account, "services"), p[0]), "files").toPath().toAbsolutePath().normalize();
        Path path = root.resolve(p.length > 2 ? p[2] : "").normalize();
        String method = ex.getRequestMethod();
        Properties query = LocalJavaService.query(ex.getRequestURI().getRawQuery());
        if (!path.startsWith(root)) {
            LocalCloud.send(ex, 400, "Not a path of the service's files.");
        } else if (method.equals("PUT")) {
            if (Boolean.parseBoolean(query.getProperty("folder"))) {
                Files.createDirectories(path);
            } else {
                Files.createDirectories(path.getParent());
                Files.write(path, ex.getRequestBody().readAllBytes());
            }
            LocalCloud.send(ex, 200, "");
        } else if (!Files.exists(path) && !(path.equals(root) && method.equals("GET"))) {
            LocalCloud.send(ex, 404, "No such file: /" + root.relativize(path));
        } else if (method.equals("GET") && Files.isRegularFile(path)) {
            byte[] bytes = Files.readAllBytes(path);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } else if (method.equals("GET")) {
            LocalCloud.send(ex, 200, list(path));
        } else if (method.equals("POST")) {
            Path to = root.resolve(query.getProperty("to", "")).normalize();
            if (!to.startsWith(root) || Files.exists(to)) {
                LocalCloud.send(ex, 409, "Already there: /" + root.relativize(to));
            } else {
                Files.createDirectories(to.getParent());
                Files.move(path, to);
                LocalCloud.send(ex, 200, "");
            }
        } else if (method.equals("DELETE")) {
            try (Stream<Path> all = Files.walk(path)) {
                for (Path f : all.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(f);
                }
            }
            LocalCloud.send(ex, 200, "");
        } else {
            LocalCloud.send(ex, 405, "Not allowed: " + method);
        }
    }

    private static String list(Path folder) throws IOException {
        Properties all = new Properties();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> members = Files.list(folder)) {
                for (Path m : members.toList()) {
                    String n = m.getFileName().toString();
                    String type = URLConnection.guessContentTypeFromName(n);
                    all.setProperty(n + ".type", Files.isDirectory(m) ? "folder" : "file");
                    all.setProperty(n + ".size", String.valueOf(Files.isDirectory(m) ? 0 : Files.size(m)));
                    all.setProperty(n + ".modified", String.valueOf(Files.getLastModifiedTime(m).toMillis()));
                    all.setProperty(n + ".contentType", type == null ? "application/octet-stream" : type);
                }
            }
        }
        StringWriter out = new StringWriter();
        all.store(out, null);
        return out.toString();
    }
}
