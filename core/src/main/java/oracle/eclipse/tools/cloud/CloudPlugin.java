/*
 * The core bundle's activator. It writes log entries and error statuses under the bundle's id.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public final class CloudPlugin extends Plugin {
    private static final String PLUGIN_ID = "oracle.eclipse.tools.cloud";

    public static IStatus createErrorStatus(String msg, Throwable e) {
        return new Status(IStatus.ERROR, PLUGIN_ID, msg == null ? "" : msg, e);
    }

    public static void log(Exception e) {
        log(createErrorStatus(e.getMessage(), e));
    }

    public static void logError(String msg, Exception e) {
        log(createErrorStatus(msg, e));
    }

    public static void logInfo(String msg) {
        log(new Status(IStatus.INFO, PLUGIN_ID, msg));
    }

    public static void logWarning(String msg, Exception e) {
        log(new Status(IStatus.WARNING, PLUGIN_ID, msg, e));
    }

    private static void log(IStatus status) {
        // Found through the class, so logging works before the bundle has been started.
        Platform.getLog(CloudPlugin.class).log(status);
    }
}
