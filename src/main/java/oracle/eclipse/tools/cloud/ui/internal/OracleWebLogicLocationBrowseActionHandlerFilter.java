/*
 * Filters out the standard absolute-folder browse handler, so this action keeps the WebLogic-aware
 * handler with its own id and drops the generic one.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireActionHandlerFilter;

public final class OracleWebLogicLocationBrowseActionHandlerFilter

    extends SapphireActionHandlerFilter
    
{
    @Override
    public boolean check( final SapphireActionHandler handler )
    {
        if( handler.getId().equals( "Sapphire.Browse.Folder.Absolute" ) )
        {
            return false;
        }
        
        return true;
    }

}
