/*
 * Opens the downloads page at the URL constant in the workbench's external browser. The static run
 * method lets other code open the page without going through this action, and both browser and URL
 * errors are logged.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public final class ShowCompatibilityMatrixActionHandler

    extends SapphireActionHandler
    
{
    private static final String URL = "http://www.oracle.com/technetwork/developer-tools/eclipse/downloads/index.html";
    
    @Override
	protected Object run( final Presentation context )
    {
    	// Calls the static overload, which takes no arguments and does the actual work.
    	run();
    	return null;
    }

	public static void run() 
	{
		try 
		{
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL( new URL( URL ) );
		} 
		catch ( PartInitException e ) 
		{
			CloudUiPlugin.log( e );
		} 
		catch ( MalformedURLException e ) 
		{
			CloudUiPlugin.log( e );
		}
	}
}
