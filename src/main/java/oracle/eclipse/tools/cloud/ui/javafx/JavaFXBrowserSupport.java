/*
 * Extends the workbench's default browser support so that browser ids beginning with ID open in a
 * JavaFX view. A null or unrelated id, or a runtime where JavaFX is judged unavailable, falls back
 * to the default behaviour. New JavaFX browsers are recorded in the inherited browserIdMap, keyed
 * first by id and then by the active window's hash code, so later requests for the same id can
 * reuse them.
 */
package oracle.eclipse.tools.cloud.ui.javafx;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.internal.browser.DefaultBrowserSupport;
import org.eclipse.ui.internal.browser.InternalBrowserInstance;

public class JavaFXBrowserSupport extends DefaultBrowserSupport {

    public static final String ID = "oracle.eclipse.tools.cloud.ui.javafx.browser";


    @Override
    public IWebBrowser createBrowser( int style, String browserId, String name, String tooltip )
        throws PartInitException {

        if( browserId==null ){
        	return super.createBrowser( style, null, name, tooltip );
        }

        // Matching is by prefix, so an id made of ID plus any suffix also gets a JavaFX view.
        if( browserId.startsWith(ID) ){
	        if( !javaFxAvailable ){
	            // Without JavaFX the request is forced to an external browser and keeps its id.
	            return super.createBrowser( style | AS_EXTERNAL, browserId, name, tooltip );
	        } else {
	            // An existing browser for the id is reused, with only its name and tooltip
	            // refreshed.
	            IWebBrowser browser = getExistingWebBrowser( browserId );
	            if( browser != null ) {
	                // Reuse existing browser instance
	                // set the name and tooltip properties
	                if( browser instanceof InternalBrowserInstance ) {
	                    InternalBrowserInstance internalInstance = (InternalBrowserInstance) browser;
	                    internalInstance.setName( name );
	                    internalInstance.setTooltip( tooltip );
	                }
	                return browser;
	            }
	
	            JavaFXBrowserViewInstance webBrowser = new JavaFXBrowserViewInstance( browserId, style, name, tooltip );
	           	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	        	// Each window gets its own entry under the id, so different windows hold separate
	        	// browsers for the same id.
	        	Integer key = getWindowKey( window );
	            HashMap<Integer,IWebBrowser> map = (HashMap<Integer,IWebBrowser>) browserIdMap.get( browserId );
	            if( map==null ){ 
	            	map = new HashMap<Integer,IWebBrowser>();
	            	browserIdMap.put( browserId, map );
	            }
	            map.put( key, webBrowser );
	            return webBrowser;
	        }
        } else {
        	return super.createBrowser( style, browserId, name, tooltip );
        }
    }

    private Integer getWindowKey( IWorkbenchWindow window ){
    	return window.hashCode();
    }

    /**
     * Computed once when the class loads, so the result holds for the life of the JVM.
     */
    private static boolean javaFxAvailable = isJavaFXAvailable();
    private static boolean isJavaFXAvailable() {
        String javaVersion = System.getProperty( "java.runtime.version" );
        String platform = SWT.getPlatform();

        // JavaFX browser is not used with Java 7 on GTK
        if(  platform.equals("gtk") ) {
            // Only a runtime version beginning with 1.7. on gtk gives false; every other
            // combination of version and platform gives true.
            if( javaVersion.startsWith( "1.7." ) ) {
                return false;
            }
            return true;
        }

        return true;
    }
}
