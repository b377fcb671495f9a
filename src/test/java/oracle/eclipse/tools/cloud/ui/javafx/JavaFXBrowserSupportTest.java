/*
 * The JavaFX browser is a choice of the Web Browser preferences (a browser of location javafx):
 * chosen there, it shows the pages that the workbench opens in its external browser.
 */
package oracle.eclipse.tools.cloud.ui.javafx;

import javafx.scene.web.WebView;
import javafx.stage.Window;

import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import java.net.URI;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.internal.browser.IBrowserDescriptorWorkingCopy;
import org.eclipse.ui.internal.browser.WebBrowserPreference;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Changes the workbench's browser settings and restores them in finally, so later tests keep the
 * browser they had.
 */
@RunWith( WorkbenchRunner.class )
public class JavaFXBrowserSupportTest
{
    @Test
    public void theJavaFxBrowserChoiceShowsExternalPages() throws Exception
    {
        // The current browser and the choice are kept before anything changes, for the restore in
        // finally.
        BrowserManager browsers = BrowserManager.getInstance();
        IBrowserDescriptor before = browsers.getCurrentWebBrowser();
        int choice = WebBrowserPreference.getBrowserChoice();
        try
        {
            IBrowserDescriptorWorkingCopy javafx = browsers.createExternalWebBrowser();
            javafx.setName( "JavaFX Browser" );
            // The location javafx makes this external browser the JavaFX one.
            javafx.setLocation( "javafx" );
            browsers.setCurrentWebBrowser( javafx.save() );
            // EXTERNAL makes getExternalBrowser use the current external browser, here the JavaFX
            // one.
            WebBrowserPreference.setBrowserChoice( WebBrowserPreference.EXTERNAL );
            PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( URI.create( System.getProperty( "oracle.eclipse.tools.cloud.url" ) + "/" ).toURL() );
            // The page opened as the root URL of the local cloud has the title Cloud portal; the
            // wait ends when a JavaFX window whose root is a WebView shows it.
            Ui.waitFor( () -> Window.getWindows().stream().anyMatch( w -> w.getScene().getRoot() instanceof WebView v && "Cloud portal".equals( v.getEngine().getTitle() ) ) );
        }
        finally
        {
            // A copy is iterated because hiding a window removes it from the live list that
            // getWindows returns.
            List.copyOf( Window.getWindows() ).forEach( Window::hide );
            // There may have been no current browser; only one that existed is set back.
            if ( before != null )
                browsers.setCurrentWebBrowser( before );
            WebBrowserPreference.setBrowserChoice( choice );
        }
    }
}
