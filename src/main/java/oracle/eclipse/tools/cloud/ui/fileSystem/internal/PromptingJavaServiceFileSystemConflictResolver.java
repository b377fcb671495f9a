/*
 * Resolves a copy or rename conflict by asking the user, on the UI thread, whether to overwrite the
 * resource already at the path. In MULTIPLE mode the user may also skip it, and answer for all
 * later conflicts at once; Cancel (or closing the dialog) aborts.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem.internal;

import oracle.eclipse.tools.cloud.java.ConflictResolver;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.swt.widgets.Display;

public final class PromptingJavaServiceFileSystemConflictResolver extends ConflictResolver
{
    public enum Mode
    {
        SINGLE,
        MULTIPLE
    }

    @Text( "Resource Exists" )
    private static LocalizableText dialogTitle;

    @Text( "\"{0}\" already exists. Do you want to overwrite it?" )
    private static LocalizableText dialogMessage;

    @Text( "Overwrite" )
    private static LocalizableText overwrite;

    @Text( "Overwrite All" )
    private static LocalizableText overwriteAll;

    @Text( "Skip" )
    private static LocalizableText skip;

    @Text( "Skip All" )
    private static LocalizableText skipAll;

    @Text( "Cancel" )
    private static LocalizableText cancel;

    static
    {
        LocalizableText.init( PromptingJavaServiceFileSystemConflictResolver.class );
    }

    private final Mode mode;

    /**
     * The answer given for all conflicts, once the user chose one of the "All" buttons.
     */
    private Resolution all;

    public PromptingJavaServiceFileSystemConflictResolver()
    {
        this( Mode.MULTIPLE );
    }

    public PromptingJavaServiceFileSystemConflictResolver( final Mode mode )
    {
        this.mode = mode;
    }

    @Override
    public synchronized Resolution resolve( final Path path )
    {
        if( this.aborted )
        {
            return Resolution.ABORT;
        }

        if( this.all != null )
        {
            return this.all;
        }

        final String[] buttons = ( this.mode == Mode.SINGLE ?
            new String[] { overwrite.text(), cancel.text() } :
            new String[] { overwrite.text(), overwriteAll.text(), skip.text(), skipAll.text(), cancel.text() } );

        final int[] answer = new int[ 1 ];

        Display.getDefault().syncExec( new Runnable()
        {
            public void run()
            {
                answer[ 0 ] = new MessageDialog( Display.getDefault().getActiveShell(), dialogTitle.text(), null,
                    dialogMessage.format( path.toPortableString() ), MessageDialog.QUESTION, 0, buttons ).open();
            }
        } );

        // The last button is Cancel; closing the dialog gives -1.
        if( answer[ 0 ] < 0 || answer[ 0 ] == buttons.length - 1 )
        {
            this.aborted = true;
            return Resolution.ABORT;
        }

        if( answer[ 0 ] == 0 )
        {
            return Resolution.OVERWRITE;
        }

        if( answer[ 0 ] == 1 )
        {
            this.all = Resolution.OVERWRITE;
            return this.all;
        }

        if( answer[ 0 ] == 3 )
        {
            this.all = Resolution.SKIP;
        }

        return Resolution.SKIP;
    }
}
