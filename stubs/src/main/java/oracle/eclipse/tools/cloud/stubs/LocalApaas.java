/*
 * Stands in for the application container (APaaS) service's REST endpoint (part of the local cloud,
 * see LocalCloud). A service's applications are folders of its state folder, their logs and flight
 * recordings plain files, whose times are the files' last-modified times:
 *   <domain>/services/<service>/apps/<application>/logs/<file>
 *   <domain>/services/<service>/apps/<application>/recordings/<file>
 * Call (below /<domain>/api/apaas, signed in): GET <service>/apps answers properties
 *   <application>.name=<application>, <application>.log.<file>=<time>, <application>.recording.<file>=<time>
 * with times as yyyy-MM-dd HH:mm:ss (UTC).
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

final class LocalApaas {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        .withZone(ZoneOffset.UTC);

    private LocalApaas() {
    }

    /**
     * Answers call "<service>/apps" (404 for any other call).
     */
    static void answer(HttpExchange ex, File account, String call) throws IOException {
        String[] path = call.split("/");
        if (path.length != 2 || !path[1].equals("apps")) {
            LocalCloud.send(ex, 404, "No such call: " + call);
            return;
        }
        Properties out = new Properties();
        File[] apps = new File(account, "services/" + path[0] + "/apps").listFiles(File::isDirectory);
        for (File app : apps == null ? new File[0] : apps) {
            out.setProperty(app.getName() + ".name", app.getName());
            for (String kind : new String[] { "log", "recording" }) {
                File[] files = new File(app, kind + "s").listFiles(File::isFile);
                for (File f : files == null ? new File[0] : files) {
                    out.setProperty(app.getName() + "." + kind + "." + f.getName(),
                        TIME.format(Instant.ofEpochMilli(f.lastModified())));
                }
            }
        }
        StringWriter text = new StringWriter();
        out.store(text, null);
        LocalCloud.send(ex, 200, text.toString());
    }
}
