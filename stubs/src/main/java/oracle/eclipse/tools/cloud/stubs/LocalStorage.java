/*
 * Stands in for the cloud's storage service (a Swift-like REST interface), as part of the local cloud.
 * Paths below /<domain>/storage/<service>, for a service whose service.properties says type=storage;
 * requests sign in with HTTP Basic or with the X-Auth-Token that every answer to a Basic request carries.
 * State, under <domain>/services/<service>/:
 *   service.properties                quota=<bytes> (optional): the account's quota
 *   containers/<container>/<object>   the objects' content (an object name's '/' makes folders)
 *   containers/<container>.properties meta.<Key>=<value> custom metadata, read=, write= (ACL referers)
 *   metadata/<container>/<object>     content-type=, meta.<Key>=, manifest=<container>/<prefix>,
 *                                     crypt-key=, crypt-iv= (client-side encryption, kept as sent)
 * Calls: on the service GET lists the containers (HEAD: X-Account-* headers only); on a container PUT
 * creates, DELETE removes (409 when not empty), HEAD gives its headers, GET also lists its objects
 * ("name<TAB>size<TAB>content-type<TAB>manifest<TAB>crypt-key<TAB>crypt-iv" lines), POST sets
 * X-Container-Meta-*, X-Remove-Container-Meta-*, X-Container-Read/Write; on an object PUT stores,
 * GET reads (a manifest object gives its segments joined in name order), HEAD gives its headers,
 * DELETE removes and POST sets X-Object-Meta-* and X-Remove-Object-Meta-*.
 * Metadata keys are kept as HTTP header names arrive here: first letter upper case, the rest lower.
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

final class LocalStorage {
    /**
     * The tokens handed out, to the account folder they sign in to.
     */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private LocalStorage() {
    }

    /**
     * Answers a call below /<domain>/storage; rest is "<service>[/<container>[/<object>]]".
     */
    static void handle(HttpExchange ex, File account, Properties props, String rest) throws IOException {
        String[] path = rest.split("/", 3);
        File service = new File(account, "services/" + path[0]);
        Properties sp = LocalCloud.read(new File(service, "service.properties"));
        String user = LocalCloud.user(ex, props);
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (user != null) {
            // The token comes from the account folder and the user, so a given pair always gets
            // the same one, and nothing here ever removes it from TOKENS; Swift issues tokens from
            // a separate authentication request, and they expire.
            token = UUID.nameUUIDFromBytes((account.getAbsolutePath() + user).getBytes(StandardCharsets.UTF_8)).toString();
            TOKENS.put(token, account.getAbsolutePath());
            ex.getResponseHeaders().add("X-Auth-Token", token);
        } else if (token == null || !account.getAbsolutePath().equals(TOKENS.get(token))) {
            send(ex, 401, "Invalid user name, password or token.");
            return;
        }
        if (sp == null || !"storage".equals(sp.getProperty("type"))) {
            send(ex, 404, "No such storage service.");
        } else if (path.length < 2 || path[1].isEmpty()) {
            account(ex, service, sp);
        } else if (path.length < 3 || path[2].isEmpty()) {
            container(ex, service, path[1]);
        } else {
            object(ex, service, path[1], path[2]);
        }
    }

    private static void account(HttpExchange ex, File service, Properties sp) throws IOException {
        File[] containers = new File(service, "containers").listFiles(File::isDirectory);
        List<String> names = new ArrayList<String>();
        long used = 0;
        for (File c : containers == null ? new File[0] : containers) {
            names.add(c.getName());
            used += size(c);
        }
        Collections.sort(names);
        Headers h = ex.getResponseHeaders();
        // Swift's account HEAD also reports X-Account-Object-Count, but this stub does not send
        // it.
        h.add("X-Account-Container-Count", String.valueOf(names.size()));
        h.add("X-Account-Bytes-Used", String.valueOf(used));
        if (sp.getProperty("quota") != null) {
            h.add("X-Account-Meta-Quota-Bytes", sp.getProperty("quota"));
        }
        // An account with no containers gets 200 with no body here, while Swift answers an empty
        // listing with 204.
        send(ex, 200, String.join("\n", names));
    }

    private static void container(HttpExchange ex, File service, String name) throws IOException {
        File dir = new File(service, "containers/" + name);
        File meta = new File(service, "containers/" + name + ".properties");
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            send(ex, dir.mkdirs() ? 201 : 202, "");
            return;
        }
        if (!dir.isDirectory()) {
            send(ex, 404, "No such container.");
            return;
        }
        Properties p = props(meta);
        if (method.equals("DELETE")) {
            String[] left = dir.list();
            if (left != null && left.length > 0) {
                send(ex, 409, "The container is not empty.");
                return;
            }
            Files.delete(dir.toPath());
            meta.delete();
            deleteTree(new File(service, "metadata/" + name));
            send(ex, 204, "");
        } else if (method.equals("POST")) {
            update(ex.getRequestHeaders(), p, "x-container-meta-", "x-remove-container-meta-");
            for (String acl : new String[] { "read", "write" }) {
                String v = ex.getRequestHeaders().getFirst("X-Container-" + acl);
                if (v != null) {
                    p.setProperty(acl, v);
                }
            }
            store(p, meta);
            send(ex, 204, "");
        } else {
            Headers h = ex.getResponseHeaders();
            headers(h, p, "X-Container-Meta-");
            h.add("X-Container-Read", p.getProperty("read", ""));
            h.add("X-Container-Write", p.getProperty("write", ""));
            // Swift's container HEAD also carries X-Container-Object-Count, but this stub does not
            // send it.
            h.add("X-Container-Bytes-Used", String.valueOf(size(dir)));
            StringBuilder list = new StringBuilder();
            for (String key : objects(dir, "")) {
                Properties o = props(new File(service, "metadata/" + name + "/" + key));
                // Each listing line also holds size, content type, manifest and crypt fields,
                // unlike Swift's plain-text listing, which gives only the object names.
                list.append(key).append('\t').append(new File(dir, key).length()).append('\t')
                    .append(o.getProperty("content-type", "")).append('\t').append(o.getProperty("manifest", ""))
                    .append('\t').append(o.getProperty("crypt-key", "")).append('\t')
                    .append(o.getProperty("crypt-iv", "")).append('\n');
            }
            send(ex, 200, method.equals("HEAD") ? "" : list.toString());
        }
    }

    private static void object(HttpExchange ex, File service, String container, String key) throws IOException {
        File dir = new File(service, "containers/" + container);
        File file = new File(dir, key);
        File meta = new File(service, "metadata/" + container + "/" + key);
        String method = ex.getRequestMethod();
        if (!dir.isDirectory()) {
            send(ex, 404, "No such container.");
            return;
        }
        if (method.equals("PUT")) {
            file.getParentFile().mkdirs();
            try (InputStream in = ex.getRequestBody(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            Properties p = new Properties();
            Headers req = ex.getRequestHeaders();
            update(req, p, "x-object-meta-", "x-remove-object-meta-");
            for (String[] h : new String[][] { { "Content-Type", "content-type" }, { "X-Object-Manifest", "manifest" },
                { "X-Object-Crypt-Key", "crypt-key" }, { "X-Object-Crypt-Iv", "crypt-iv" } }) {
                if (req.getFirst(h[0]) != null) {
                    p.setProperty(h[1], req.getFirst(h[0]));
                }
            }
            store(p, meta);
            // No ETag is sent here, unlike Swift, which returns the content's MD5 as ETag when an
            // object is stored and read.
            send(ex, 201, "");
            return;
        }
        if (!file.isFile()) {
            send(ex, 404, "No such object.");
            return;
        }
        Properties p = props(meta);
        if (method.equals("DELETE")) {
            Files.delete(file.toPath());
            meta.delete();
            send(ex, 204, "");
        } else if (method.equals("POST")) {
            // The headers are merged into the stored metadata, while a Swift object POST drops any
            // custom metadata it does not name.
            update(ex.getRequestHeaders(), p, "x-object-meta-", "x-remove-object-meta-");
            store(p, meta);
            send(ex, 204, "");
        } else {
            Headers h = ex.getResponseHeaders();
            headers(h, p, "X-Object-Meta-");
            h.add("Content-Type", p.getProperty("content-type", "application/octet-stream"));
            // Last-Modified is the file time in milliseconds since the epoch, not the HTTP date
            // that Swift sends.
            h.add("Last-Modified", String.valueOf(file.lastModified()));
            for (String[] k : new String[][] { { "X-Object-Manifest", "manifest" }, { "X-Object-Crypt-Key", "crypt-key" },
                { "X-Object-Crypt-Iv", "crypt-iv" } }) {
                if (p.getProperty(k[1]) != null) {
                    h.add(k[0], p.getProperty(k[1]));
                }
            }
            if (method.equals("HEAD")) {
                send(ex, 200, new byte[0]);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String manifest = p.getProperty("manifest");
            if (manifest == null) {
                body.write(Files.readAllBytes(file.toPath()));
            } else {
                String[] m = manifest.split("/", 2);
                File segments = new File(service, "containers/" + m[0]);
                for (String s : objects(segments, "")) {
                    if (s.startsWith(m.length > 1 ? m[1] : "")) {
                        body.write(Files.readAllBytes(new File(segments, s).toPath()));
                    }
                }
            }
            send(ex, 200, body.toByteArray());
        }
    }

    /**
     * Takes the metadata the request headers set (prefix) or remove (removePrefix) into p as meta.<Key>.
     */
    private static void update(Headers req, Properties p, String prefix, String removePrefix) {
        for (Map.Entry<String, List<String>> e : req.entrySet()) {
            String h = e.getKey().toLowerCase();
            if (h.startsWith(prefix)) {
                p.setProperty("meta." + key(h.substring(prefix.length())), e.getValue().get(0));
            } else if (h.startsWith(removePrefix)) {
                p.remove("meta." + key(h.substring(removePrefix.length())));
            }
        }
    }

    private static String key(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static void headers(Headers h, Properties p, String prefix) {
        for (String k : new TreeMap<Object, Object>(p).keySet().toArray(new String[0])) {
            if (k.startsWith("meta.")) {
                h.add(prefix + k.substring(5), p.getProperty(k));
            }
        }
    }

    /**
     * The object names under dir, sorted, each with the prefix before it.
     */
    private static List<String> objects(File dir, String prefix) {
        List<String> names = new ArrayList<String>();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                names.addAll(objects(f, prefix + f.getName() + "/"));
            } else {
                names.add(prefix + f.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            size += f.isDirectory() ? size(f) : f.length();
        }
        return size;
    }

    private static void deleteTree(File f) {
        File[] files = f.listFiles();
        for (File c : files == null ? new File[0] : files) {
            deleteTree(c);
        }
        f.delete();
    }

    private static Properties props(File file) throws IOException {
        Properties p = LocalCloud.read(file);
        return p == null ? new Properties() : p;
    }

    private static void store(Properties p, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
