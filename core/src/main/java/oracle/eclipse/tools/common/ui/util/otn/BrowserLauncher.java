/*
 * Opens web pages in the browser the user chose in the workbench's web browser preferences.
 */
package oracle.eclipse.tools.common.ui.util.otn;

import java.net.URI;

import org.eclipse.ui.PlatformUI;

public final class BrowserLauncher {
    public static void displayURL(String url) throws Exception {
        PlatformUI.getWorkbench().getBrowserSupport().createBrowser(null).openURL(URI.create(url).toURL());
    }
}
