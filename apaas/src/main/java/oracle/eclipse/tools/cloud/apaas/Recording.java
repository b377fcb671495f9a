/*
 * A flight recording of an application on an application container (APaaS) service: a file of the
 * application like its logs.
 */
package oracle.eclipse.tools.cloud.apaas;

public class Recording extends Log {
    Recording(Application application, String name, String time) {
        super(application, name, time);
    }
}
