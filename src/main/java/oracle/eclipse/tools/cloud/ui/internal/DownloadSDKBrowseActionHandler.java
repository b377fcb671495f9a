/*
 * Browse action handler for a form field, labeled "Download Cloud SDK". When browsed, it opens the
 * cloud website in a browser instead of choosing a value, and it logs any failure to open that
 * site.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.ui.util.otn.BrowserLauncher;

import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.BrowseActionHandler;

public class DownloadSDKBrowseActionHandler extends BrowseActionHandler 
{
    @Override
    public void init(SapphireAction action, ActionHandlerDef def)
    {
        super.init(action, def);
        setLabel("Download Cloud SDK");
    }

    @Override
    protected String browse( final Presentation context )
    {
        try
        {
            BrowserLauncher.displayURL( "https://cloud.oracle.com" );
        }
        catch( final Exception e )
        {
            CloudUiPlugin.log( e );
        }
        
        // Returns an empty string, not a path or value that the user picked.
        return "";
    }
}
