/*
 * The workbench's browser support serves the JavaFX browser ids with a JavaFX browser that takes
 * auto-login handlers (other ids go to the workbench's default support).
 */
package oracle.eclipse.tools.cloud.ui.javafx;

import static org.junit.Assert.assertTrue;

import oracle.eclipse.tools.cloud.ui.AutoLoginSupport;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class JavaFXBrowserSupportTest
{
    @Test
    public void javaFxIdsGetTheJavaFxBrowser() throws Exception
    {
        IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
        IWebBrowser javafx = support.createBrowser( IWorkbenchBrowserSupport.AS_VIEW, JavaFXBrowserSupport.ID + ".profile1", "Cloud", null );
        assertTrue( javafx instanceof JavaFXBrowserViewInstance );
        assertTrue( javafx instanceof AutoLoginSupport );
    }
}
