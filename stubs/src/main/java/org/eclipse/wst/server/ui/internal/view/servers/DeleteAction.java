// Stands in for WTP's org.eclipse.wst.server.ui.internal.view.servers.DeleteAction and its confirmation dialog:
// the Servers view's Delete (Edit > Delete, its context menu), which deletes the selected servers once confirmed.
package org.eclipse.wst.server.ui.internal.view.servers;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IServer;

public class DeleteAction extends AbstractHandler
{
    public Object execute( ExecutionEvent event ) throws ExecutionException
    {
        List<?> servers = HandlerUtil.getCurrentStructuredSelection( event ).toList();
        String what = servers.size() == 1 ? ( (IServer) servers.get( 0 ) ).getName() : servers.size() + " servers";
        // This stub asks only a yes or no question, unlike WTP's delete dialog, which also offers
        // options such as stopping running servers first.
        if( !MessageDialog.openConfirm( HandlerUtil.getActiveShell( event ), "Delete Server", "Are you sure you want to delete " + what + "?" ) )
        {
            return null;
        }
        for( Object server : servers )
        {
            try
            {
                ( (IServer) server ).delete();
            }
            catch( CoreException e )
            {
                throw new ExecutionException( e.getMessage(), e );
            }
        }
        return null;
    }
}
