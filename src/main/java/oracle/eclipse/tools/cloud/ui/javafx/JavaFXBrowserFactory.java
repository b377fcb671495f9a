/*
 * Hands out one shared JavaFXBrowserViewInstance per factory, built lazily on the first request
 * with an external style plus navigation and location bars.
 */
package oracle.eclipse.tools.cloud.ui.javafx;

import org.eclipse.ui.browser.BrowserFactory;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class JavaFXBrowserFactory extends BrowserFactory {
	
	JavaFXBrowserViewInstance instance = null;
	
	@Override
	public IWebBrowser createBrowser( String id, String location, String parameters ) {
	
		// Later calls return the first instance unchanged and ignore their own id, location and
		// parameters.
		if( instance==null ){
			int style = IWorkbenchBrowserSupport.AS_EXTERNAL | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.LOCATION_BAR;
			instance  = new JavaFXBrowserViewInstance(id, style, null, null);
		}
		
		return instance;
	}
}
