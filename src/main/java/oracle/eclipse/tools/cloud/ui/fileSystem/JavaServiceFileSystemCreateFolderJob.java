/*
 * Creates one folder under a given cloud folder as a user-visible background job, then selects the
 * new folder in a navigator view when one was given. The constructor only stores the parent, the
 * name and the navigator, and all the work happens in run. run calls the parent's folder method
 * off the UI thread and switches to the display thread only to change the viewer selection. A null
 * folder becomes an error status; otherwise the job ends with OK.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.FolderFacade;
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

public final class JavaServiceFileSystemCreateFolderJob extends Job
{
    @Text( "Creating Folder" )
    private static LocalizableText jobName;
    
    @Text( "Creating folder \"{0}\"..." )
    private static LocalizableText taskName;
    
    static
    {
        LocalizableText.init( JavaServiceFileSystemCreateFolderJob.class );
    }
    
    private final JavaServiceFolder parent;
    private final String name;
    private final CommonNavigator navigator;
    
    public JavaServiceFileSystemCreateFolderJob( final JavaServiceFolder parent,
                                                 final String name,
                                                 final CommonNavigator navigator )
    {
        super( jobName.text() );
        
        this.parent = parent;
        this.name = name;
        this.navigator = navigator;
        // Marks the job as started by the user, so Eclipse shows its progress to the user instead
        // of running it silently in the background.
        setUser( true );
    }
    
    @Override
    protected IStatus run( final IProgressMonitor monitor )
    {
        // A total of UNKNOWN makes the progress indeterminate, since a single create has no
        // countable steps.
        monitor.beginTask( taskName.format( this.name ), IProgressMonitor.UNKNOWN );
        
        try
        {
            // Create the folder in the cloud.
            
            final FolderFacade folder = this.parent.folder( this.name, true );
            
            // A null result is the only failure turned into a status here; an exception thrown by
            // folder passes out of run after the finally block.
            if( folder == null )
            {
                return CloudUiPlugin.createErrorStatus( "Error creating folder " + this.name, null );
            }
            
            // Select the new folder.
            
            if( this.navigator != null )
            {
                final CommonViewer viewer = this.navigator.getCommonViewer();
                final Control control = viewer.getControl();
                
                // The view may have been closed while the job ran, and reaching the display
                // through a disposed control would throw.
                if( ! control.isDisposed() )
                {
                    // syncExec blocks this job thread until the selection is set, because SWT
                    // widgets may only be used on their display thread.
                    control.getDisplay().syncExec
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                viewer.setSelection( new StructuredSelection( folder ) );
                            }
                        }
                    );
                }
            }
        }
        finally
        {
            // Runs on both the error return and the normal path, so the progress monitor is closed
            // either way.
            monitor.done();
        }
        
        return Status.OK_STATUS;
    }
    
}
