/*
 * Stands in for a Java cloud service's control API, inside the local cloud (LocalCloud hands it the
 * calls below /<domain>/api/java/<service>/). Its state is the service's folder,
 * <domain>/services/<service>/, as collections of plain files:
 *   apps/<app>.properties              a deployed application: urls=<url>,<url>..., type, state
 *   libraries/<id>.properties (+ .jar) a shared library: name, type, spec, impl, state
 *   jobs/<n>.properties, jobs/<n>/*.log a job the service ran (id, status, application, operation) and its logs
 *   datasources/<name>.properties       a data source
 *   certificates-<type>/<alias>.cer     a certificate of the SSL or OWSM_WSS keystore (X.509, or a JKS keystore
 *                                      whose first certificate counts)
 *   logs/<n>.properties                 an entry of the instance log: time, level, application, message
 * Calls:
 *   GET <collection>             every item as properties <item>.<key>=<value> (a .cer item: alias, size, the
 *                                certificate's subject dn and expiry in milliseconds)
 *   GET <collection>/<item>      the item's properties, or for a folder item its files as <file>=<text>
 *   PUT <collection>/<item>?k=v  stores the body beside the item's properties (k=v...); ?new=true refuses an
 *                                existing item (409), ?new=false a missing one (404)
 *   DELETE <collection>/<item>   removes it (404 when missing)
 * Deploying, redeploying and undeploying libraries and applications are recorded as jobs with a log.
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

final class LocalJavaService {
    private LocalJavaService() {
    }

    /**
     * Answers a call (the path after .../api/java/) as status and body.
     */
    static Object[] handle(HttpExchange ex, File account, String call) throws IOException {
        String[] p = call.split("/", 3);
        File service = new File(new File(account, "services"), p[0]);
        if (!service.isDirectory() || p.length < 2) {
            return new Object[] { 404, "No such service." };
        }
        File collection = new File(service, p[1]);
        String method = ex.getRequestMethod();
        boolean keystore = p[1].startsWith("certificates-");
        if (p.length == 2) {
            return new Object[] { 200, list(collection) };
        }
        String item = p[2];
        File props = new File(collection, item + ".properties");
        File file = props.exists() || new File(collection, item).isDirectory() ? props : new File(collection, item);
        boolean exists = props.exists() || file.exists();
        if (method.equals("GET")) {
            return exists ? new Object[] { 200, read(collection, item) } : new Object[] { 404, "No such item: " + item };
        }
        if (method.equals("DELETE")) {
            if (!exists) {
                return new Object[] { 404, "No such item: " + item };
            }
            for (File f : collection.listFiles((d, n) -> n.equals(item) || n.startsWith(item + "."))) {
                f.delete();
            }
            if (!keystore) {
                job(service, "undeploy", item);
            }
            return new Object[] { 200, "" };
        }
        Properties query = query(ex.getRequestURI().getRawQuery());
        String isNew = (String) query.remove("new");
        if (isNew != null && Boolean.parseBoolean(isNew) == exists) {
            return new Object[] { exists ? 409 : 404, exists ? "Already there: " + item : "No such item: " + item };
        }
        collection.mkdirs();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (keystore && certificate(body) == null) {
            return new Object[] { 400, "Not a certificate or keystore: " + item };
        }
        if (query.isEmpty()) {
            Files.write(new File(collection, item).toPath(), body);
        } else {
            Files.write(new File(collection, item + ".jar").toPath(), body);
            store(query, props);
        }
        if (!keystore) {
            job(service, Boolean.parseBoolean(isNew) || isNew == null ? "deploy" : "redeploy", item);
        }
        return new Object[] { 200, "" };
    }

    private static String list(File collection) throws IOException {
        Properties all = new Properties();
        File[] items = collection.listFiles();
        for (File f : items == null ? new File[0] : items) {
            String n = f.getName();
            if (n.endsWith(".properties")) {
                Properties p = LocalCloud.read(f);
                String item = n.substring(0, n.length() - 11);
                all.setProperty(item + ".item", item);
                for (String key : p.stringPropertyNames()) {
                    all.setProperty(item + "." + key, p.getProperty(key));
                }
            } else if (n.endsWith(".cer") || n.endsWith(".jks")) {
                all.setProperty(n + ".alias", n.substring(0, n.lastIndexOf('.')));
                all.setProperty(n + ".size", String.valueOf(f.length()));
                X509Certificate c = certificate(Files.readAllBytes(f.toPath()));
                if (c != null) {
                    all.setProperty(n + ".dn", c.getSubjectX500Principal().getName());
                    all.setProperty(n + ".expiry", String.valueOf(c.getNotAfter().getTime()));
                }
            }
        }
        return text(all);
    }

    /**
     * The X.509 certificate the bytes hold, or the first one of the JKS keystore they hold; null
     * for anything else.
     */
    private static X509Certificate certificate(byte[] bytes) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(bytes));
        } catch (Exception notX509) {
            try {
                KeyStore jks = KeyStore.getInstance("JKS");
                jks.load(new ByteArrayInputStream(bytes), null);
                for (String alias : Collections.list(jks.aliases())) {
                    if (jks.getCertificate(alias) instanceof X509Certificate c) {
                        return c;
                    }
                }
            } catch (Exception notJks) {
                // Neither: refused.
            }
            return null;
        }
    }

    private static String read(File collection, String item) throws IOException {
        Properties p = LocalCloud.read(new File(collection, item + ".properties"));
        File[] files = new File(collection, item).listFiles();
        if (p == null) {
            p = new Properties();
        }
        for (File f : files == null ? new File[0] : files) {
            p.setProperty(f.getName(), Files.readString(f.toPath()));
        }
        return text(p);
    }

    /**
     * Records a job the service ran on an item, with its log.
     */
    private static void job(File service, String operation, String item) throws IOException {
        File jobs = new File(service, "jobs");
        jobs.mkdirs();
        int n = 1;
        while (new File(jobs, n + ".properties").exists()) {
            n++;
        }
        Properties job = new Properties();
        job.setProperty("id", String.valueOf(n));
        job.setProperty("status", "SUCCEEDED");
        job.setProperty("application", item);
        job.setProperty("operation", operation);
        store(job, new File(jobs, n + ".properties"));
        new File(jobs, String.valueOf(n)).mkdir();
        Files.writeString(new File(new File(jobs, String.valueOf(n)), "job.log").toPath(),
            operation + " " + item + ": SUCCEEDED\n");
    }

    static Properties query(String raw) {
        Properties q = new Properties();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.setProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static void store(Properties p, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }

    private static String text(Properties p) throws IOException {
        StringWriter out = new StringWriter();
        p.store(out, null);
        return out.toString();
    }
}
