/*
 * Creates one named file under a given folder as a background user job, and then selects the new
 * file in the navigator when one is given. The handler checks for duplicate names before
 * scheduling it; the job itself only asks the folder for the file and reports an error status when
 * it gets null back.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class JavaServiceFileSystemCreateFileJob extends Job
{
    @Text( "Creating File" )
    private static LocalizableText jobName;

    @Text( "Creating file \"{0}\"..." )
    private static LocalizableText taskName;

    static
    {
        // Fills the @Text fields once, when the class loads, before a constructor reads jobName.
        LocalizableText.init( JavaServiceFileSystemCreateFileJob.class );
    }

    private final JavaServiceFolder parent;
    private final String name;
    /**
     * May be null; run then skips the selection.
     */
    private final CommonNavigator navigator;

    /**
     * Stores its arguments without checking them; setUser(true) marks the job as user-initiated,
     * so its progress can be shown.
     */
    public JavaServiceFileSystemCreateFileJob( final JavaServiceFolder parent, final String name,
            final CommonNavigator navigator )
    {
        super( jobName.text() );

        this.parent = parent;
        this.name = name;
        this.navigator = navigator;

        setUser( true );
    }

    @Override
    protected IStatus run( final IProgressMonitor monitor )
    {
        // A total of UNKNOWN marks the work as indeterminate.
        monitor.beginTask( taskName.format( this.name ), IProgressMonitor.UNKNOWN );

        try
        {
            // Runs on the job's thread, not on the UI thread.
            final FileFacade file = this.parent.file( this.name, true );

            if( file != null )
            {
                if( this.navigator != null )
                {
                    final CommonViewer viewer = this.navigator.getCommonViewer();
                    final Control control = viewer.getControl();

                    // The navigator may have closed while the file was being created.
                    if( !control.isDisposed() )
                    {
                        // The selection must be set on the UI thread; syncExec makes the job wait
                        // until it has been set.
                        control.getDisplay().syncExec( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                viewer.setSelection( new StructuredSelection( file ) );
                            }
                        } );
                    }
                }
            }
            else
            {
                // The error status carries the file name but no exception.
                return CloudUiPlugin.createErrorStatus( "Error creating file " + this.name, null );
            }
        }
        finally
        {
            // Runs on both the success and the error path.
            monitor.done();
        }

        return Status.OK_STATUS;
    }
}
