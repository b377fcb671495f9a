/*
 * A log file of an application on an application container (APaaS) service.
 */
package oracle.eclipse.tools.cloud.apaas;

public class Log {
    private final Application application;
    private final String name;
    private final String time;

    Log(Application application, String name, String time) {
        this.application = application;
        this.name = name;
        this.time = time;
    }

    public Application application() {
        return application;
    }

    public String getName() {
        return name;
    }

    /**
     * As yyyy-MM-dd HH:mm:ss, so later times compare greater.
     */
    public String getLastModifiedTime() {
        return time;
    }
}
