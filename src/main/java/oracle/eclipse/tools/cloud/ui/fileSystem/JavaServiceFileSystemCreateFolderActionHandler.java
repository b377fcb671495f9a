/*
 * Handles the create-folder command. It takes the first element of the current structured
 * selection as the parent folder, collects a name through a Sapphire dialog bound to a temporary
 * ICloudFile model, and schedules a JavaServiceFileSystemCreateFolderJob unless the parent already
 * contains that name. When the name exists, an error dialog is shown instead. The model is
 * disposed on every path.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.JavaServiceFolder;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;

public final class JavaServiceFileSystemCreateFolderActionHandler extends AbstractHandler
{
    @Text( "Already Exists" )
    private static LocalizableText alreadyExistsDialogTitle;

    @Text( "\"{0}\" already exists." )
    private static LocalizableText alreadyExistsDialogMessage;

    static
    {
        // Fills the @Text fields once, when the class loads.
        LocalizableText.init( JavaServiceFileSystemCreateFolderActionHandler.class );
    }

    @Override
    public Object execute( final ExecutionEvent event )
    {
        final ISelection selection = HandlerUtil.getCurrentSelection( event );

        // Any other kind of selection does nothing.
        if( selection instanceof IStructuredSelection )
        {
            final StructuredSelection ts = (StructuredSelection) selection;
            // Assumes the first selected element is a JavaServiceFolder; any other element throws
            // ClassCastException.
            final JavaServiceFolder parent = (JavaServiceFolder) ts.getFirstElement();
            // The folder name is gathered through the same ICloudFile model type as a file name,
            // with its own dialog definition.
            final ICloudFile newFile = ICloudFile.TYPE.instantiate();

            try
            {
                final SapphireDialog dialog = new SapphireDialog( HandlerUtil.getActiveShell( event ), newFile,
                    DefinitionLoader.sdef( JavaServiceFileSystemCreateFolderActionHandler.class ).dialog() );

                if( dialog.open() == Dialog.OK )
                {
                    final String name = newFile.getName().content().full();

                    // A name already present as either a file or a folder blocks the create,
                    // because contains is only given the name.
                    if( !parent.contains( name ) )
                    {
                        // The active part is cast to CommonNavigator so the job can select the new
                        // folder.
                        new JavaServiceFileSystemCreateFolderJob( parent, name,
                            (CommonNavigator) HandlerUtil.getActivePart( event ) ).schedule();
                    }
                    else
                    {
                        MessageDialog.openError( HandlerUtil.getActiveShell( event ), alreadyExistsDialogTitle.text(),
                            alreadyExistsDialogMessage.format( name ) );
                    }
                }
            }
            finally
            {
                // Disposes the model whether or not the dialog was confirmed.
                newFile.dispose();
            }
        }

        // The handler returns no result.
        return null;
    }
}
