/*
 * Handles the delete command for the cloud file system view. It reads the current selection and
 * asks the user to confirm, with wording chosen by how many items are selected. On confirmation it
 * hands the resources to a background delete job. Nothing is deleted on the calling thread, and
 * declining the dialog does nothing.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.util.Iterator;

import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;

public final class JavaServiceFileSystemDeleteActionHandler

    extends AbstractHandler
    
{
    @Text( "Delete Resource" )
    private static LocalizableText confirmationDialogTitleForOne;

    @Text( "Delete Resources" )
    private static LocalizableText confirmationDialogTitleForSeveral;

    @Text( "Are you sure you want to delete \"{0}\" from the cloud?" )
    private static LocalizableText confirmationDialogMessageForOne;

    @Text( "Are you sure you want to delete the {0} selected resources from the cloud?" )
    private static LocalizableText confirmationDialogMessageForSeveral;
    
    static
    {
        LocalizableText.init( JavaServiceFileSystemDeleteActionHandler.class );
    }
    
    @Override
    public Object execute( final ExecutionEvent event )
    {
        final ISelection selection = HandlerUtil.getCurrentSelection( event );
        
        if( selection instanceof IStructuredSelection )
        {
            final StructuredSelection ts = (StructuredSelection) selection;
            
            // For one item the dialog names it, as in "Are you sure you want to delete "a.txt"
            // from the cloud?"; for three items it asks about "the 3 selected resources". An empty
            // selection takes the plural wording with a count of 0.
            final boolean delete = MessageDialog.openConfirm
            (
                Display.getDefault().getActiveShell(),
                ts.size() == 1 ? confirmationDialogTitleForOne.text() : confirmationDialogTitleForSeveral.text(),
                ( ts.size() == 1 ? confirmationDialogMessageForOne.format( ( (ResourceFacade) ts.getFirstElement() ).name() ) :
                    confirmationDialogMessageForSeveral.format( ts.size() ) )
            );
        
            if( delete == true )
            {
                final ListFactory<ResourceFacade> resourcesListFactory = ListFactory.start();
        
                // Every selected element must be a ResourceFacade. The list keeps selection order,
                // which the delete job relies on to skip entries under folders it has already
                // deleted.
                for( final Iterator<?> itr = ts.iterator(); itr.hasNext(); )
                {
                    resourcesListFactory.add( (ResourceFacade) itr.next() );
                }
                
                // The active part must be a CommonNavigator, because the job uses it to clear the
                // viewer selection afterwards.
                new JavaServiceFileSystemDeleteJob( resourcesListFactory.result(), (CommonNavigator) HandlerUtil.getActivePart( event ) ).schedule();
            }
        }
        
        // The handler has no result value to return.
        return null;
    }
    
}
