/*
 * Action handler that opens the cloud website in a browser so the user can set up an account. Any
 * failure is logged, and the action returns null.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.ui.util.otn.BrowserLauncher;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;

public final class OracleCloudAccountSetupActionHandler

    extends SapphireActionHandler
    
{
    @Override
	protected Object run( final Presentation context )
    {
		try 
		{
			BrowserLauncher.displayURL( "https://cloud.oracle.com" );
		} 
		catch( final Exception e )
		{
			CloudUiPlugin.log( e );
		}

		return null;
    }
	
	
}
