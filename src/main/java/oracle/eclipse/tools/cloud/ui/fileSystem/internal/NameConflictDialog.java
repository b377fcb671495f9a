/*
 * Asks for a new name when a resource is copied into the folder it already lies in. The dialog of
 * this class's sdef edits a NameConflict whose modified name starts as "Copy of <name>". Runs on
 * the UI thread from any thread.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem.internal;

import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.widgets.Display;

public final class NameConflictDialog
{
    @Text( "Copy of {0}" )
    private static LocalizableText copyOf;

    static
    {
        LocalizableText.init( NameConflictDialog.class );
    }

    /**
     * Returns the new name, or null when the user cancels.
     */
    public static String open( final ResourceFacade resource )
    {
        final String[] result = new String[ 1 ];

        Display.getDefault().syncExec( new Runnable()
        {
            public void run()
            {
                final NameConflict conflict = NameConflict.TYPE.instantiate();

                try
                {
                    conflict.setOriginalName( resource.name() );
                    conflict.setModifiedName( copyOf.format( resource.name() ) );

                    final SapphireDialog dialog = new SapphireDialog( Display.getDefault().getActiveShell(), conflict,
                        DefinitionLoader.sdef( NameConflictDialog.class ).dialog() );

                    if( dialog.open() == Window.OK )
                    {
                        result[ 0 ] = conflict.getModifiedName().content();
                    }
                }
                finally
                {
                    conflict.dispose();
                }
            }
        } );

        return result[ 0 ];
    }
}
