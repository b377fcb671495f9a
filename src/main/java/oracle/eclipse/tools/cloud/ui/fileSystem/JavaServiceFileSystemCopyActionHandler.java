/*
 * Copies the current tree selection for a later paste. A structured selection is placed in the
 * LocalSelectionTransfer and on the system clipboard, and then the paste command is enabled
 * through the CloudPasteCommandState source provider. Any other kind of selection does nothing.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.ui.profile.CloudPasteCommandState;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.ISourceProviderService;

public class JavaServiceFileSystemCopyActionHandler extends AbstractHandler
{

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        ISelection selection = HandlerUtil.getCurrentSelection( event );

        if( selection instanceof IStructuredSelection )
        {
            // The selection is cast to the concrete StructuredSelection, not just the interface
            // that was tested.
            final StructuredSelection ts = (StructuredSelection) selection;
            Clipboard clipboard = null;

            try
            { 
                // The clipboard is bound to the active shell's display, and the finally block
                // always disposes it, even when a step fails.
                clipboard = new Clipboard( HandlerUtil.getActiveShell( event ).getDisplay() );
                final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
                transfer.setSelection( ts );
                    
                //will set both our transfer and any native transfers that will use the clipboard
                clipboard.setContents( new Object[]{ ts },
                                       new Transfer[]{ transfer} );
                
                //enabling the paste
                ISourceProviderService sourceProviderService = HandlerUtil.getActiveWorkbenchWindow( event ).getService( ISourceProviderService.class );
                // The provider is looked up by its registered id and cast to
                // CloudPasteCommandState; setEnabled(true) is what makes paste available.
                CloudPasteCommandState commandStateService = (CloudPasteCommandState) sourceProviderService.getSourceProvider("oracle.eclipse.tools.cloud.sourceprovider.active");
                commandStateService.setEnabled( true );
            }         
            finally 
            {
                if( clipboard != null )
                    clipboard.dispose();
            }
              
        }
        
        // Handlers return null because no result is expected from execute.
        return null;
    }
    
}
