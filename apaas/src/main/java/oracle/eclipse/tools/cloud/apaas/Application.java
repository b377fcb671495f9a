/*
 * An application deployed on an application container (APaaS) service, with its logs and flight
 * recordings as the service's answer lists them.
 */
package oracle.eclipse.tools.cloud.apaas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Application {
    private final String name;
    private final List<Object> files = new ArrayList<Object>();

    Application(String name, Map<String, String> keys) {
        this.name = name;
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            if (entry.getKey().startsWith("log.")) {
                files.add(new Log(this, entry.getKey().substring(4), entry.getValue()));
            } else if (entry.getKey().startsWith("recording.")) {
                files.add(new Recording(this, entry.getKey().substring(10), entry.getValue()));
            }
        }
    }

    /**
     * The applications of the service's answer (keys by application name). ApaasServiceDesc
     * calls this through the bundle.
     */
    public static List<Application> list(Map<String, Map<String, String>> answer) {
        List<Application> apps = new ArrayList<Application>();
        for (Map.Entry<String, Map<String, String>> app : answer.entrySet()) {
            apps.add(new Application(app.getKey(), app.getValue()));
        }
        return apps;
    }

    public String getName() {
        return name;
    }

    /**
     * The logs and recordings.
     */
    public List<Object> files() {
        return files;
    }
}
