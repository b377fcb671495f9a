/*
 * Acts as the bundle activator and a holder of static helpers for the cloud UI. It records the
 * running instance between start and stop, creates an instance-scope preference store on first
 * use, and wraps logging and status creation under the bundle's id. It also has UI helpers that
 * open an external browser, refresh a node in the cloud profile view through a delayed UI job, and
 * show an error dialog asynchronously. Most helpers are static and find the bundle through the
 * platform, so callers do not need the activator instance.
 */
package oracle.eclipse.tools.cloud.ui;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.eclipse.tools.cloud.ui.javafx.JavaFXBrowserSupport;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.whitelist.WhitelistBuilder;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class CloudUiPlugin extends AbstractUIPlugin {

    /**
     * Used to find the bundle, to tag every status and log entry, and to scope the preference
     * store, so it has to equal the bundle's symbolic name for bundle() to find anything.
     */
    public static final String PLUGIN_ID = "oracle.eclipse.tools.cloud.ui";

    public static final Bundle bundle() {
        return Platform.getBundle(PLUGIN_ID);
    }
        
    public static final IPath state() {
        return Platform.getStateLocation( bundle() );
    }
    
    private static IPreferenceStore preferences;
    
    /**
     * Synchronized so that two threads calling at the same moment cannot each create a store. The
     * first call creates the store and every later call returns that same object.
     */
    public synchronized static IPreferenceStore preferences() {
        if (preferences == null) {
             preferences = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID );
        }
        
        return preferences;
    }
    
    //The shared instance
    private static CloudUiPlugin plugin;
    
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set only after super.start, so getDefault gives an instance only once the base plugin
        // has started. stop clears it before super.stop runs.
        plugin = this;
        WhitelistBuilder.addCloudProjectQuickFixListener();
    }
    
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }
    
    public static CloudUiPlugin getDefault() {
        return plugin;
    }
    
    public static void log(int severity, String message, Exception e) {
        Platform.getLog( bundle() ).log(new Status(severity, PLUGIN_ID, 0, message, e));
    }
    public static void log(Exception e) {
        log(IStatus.ERROR, "Encountered an unexpected exception.", e);
    }

    /**
     * A null message becomes an empty string here, while createStatus below puts "No message." in
     * its place; the status code here is always 0.
     */
    public static IStatus createErrorStatus(String msg, Exception e) {
        if (msg == null) {
            msg = ""; //$NON-NLS-1$
        }
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, msg, e);
    }

    public static IStatus createErrorStatus(int aCode, String aMessage, Throwable exception) {
        return createStatus(IStatus.ERROR, aCode, aMessage, exception);
    }

    public static IStatus createStatus(int severity, int aCode, String aMessage, Throwable exception) {
        return new Status(severity, PLUGIN_ID, aCode, aMessage != null ? aMessage : "No message.", exception);
    }   
    
    public static void openURL(String url) throws PartInitException, MalformedURLException {
        IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
        browser.openURL(new URL(url));
    }

    // Opens the URL in a JavaFX browser of the profile, which lets the handler sign in.
    public static void openURL(String url, AutoLoginHandler handler) throws PartInitException, MalformedURLException {
        IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser(IWorkbenchBrowserSupport.AS_VIEW | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.LOCATION_BAR, JavaFXBrowserSupport.ID + "." + handler.getProfileId(), handler.getDescription(), null);
        if (browser instanceof AutoLoginSupport) {
            ((AutoLoginSupport) browser).addAutoLoginHandler(handler);
        }
        browser.openURL(new URL(url));
    }
    
    /**
     * The job runs on the UI thread no sooner than 1000 ms after it is scheduled. If the cloud
     * profile view is not open on the active page, findView gives null and nothing is updated.
     */
    public static void updateCloudViewNodeStatus(final Object node) {
        UIJob uiJob = new UIJob("Refresh Git repository status") {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                CloudProfileView cloudView = (CloudProfileView)page.findView("oracle.eclipse.tools.cloud.ui.CloudProfileView");
                if (cloudView != null) {
                    cloudView.update(node);
                }
                return Status.OK_STATUS;
            }
        };
        uiJob.schedule(1000);
    }
  
    /**
     * asyncExec runs the dialog later on the display thread, so this method can be called from any
     * thread. The message is appended to a fixed cloning-error prefix.
     */
    public static void promptError(final String message) {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "Error cloning Git repository. " + message);
            }
        });
    }
}
