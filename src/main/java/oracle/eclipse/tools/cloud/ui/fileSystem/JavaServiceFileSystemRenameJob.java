/*
 * Renames a cloud resource in a user-visible background job, handling name clashes with a
 * prompting conflict resolver in single mode. Before the rename it runs on the UI thread and
 * closes, without saving, every editor in the active page whose CloudTextFileInput holds this
 * exact resource. A one-element flag array records whether any editor was closed. After the
 * rename, if an editor was closed, a new one is opened asynchronously on the result. If a
 * navigator was given and its viewer control is still alive, the renamed item is then selected in
 * it. The job returns an OK status whenever run completes without throwing.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.ui.fileSystem.internal.PromptingJavaServiceFileSystemConflictResolver;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class JavaServiceFileSystemRenameJob extends Job
{
    @Text( "Renaming" )
    private static LocalizableText jobName;
    
    @Text( "Renaming..." )
    private static LocalizableText taskName;
    
    /**
     * LocalizableText.init fills the annotated static fields, and a static initializer always runs
     * before the constructor can read jobName.
     */
    static
    {
        LocalizableText.init( JavaServiceFileSystemRenameJob.class );
    }
    
    private final ResourceFacade resource;
    private final String newName;
    private final CommonNavigator navigator;
    
    public JavaServiceFileSystemRenameJob( final ResourceFacade resource,
                                           final String newName,
                                           final CommonNavigator navigator )
    {
        super( jobName.text() );
        
        this.resource = resource;
        this.newName = newName;
        this.navigator = navigator;
        
        // Marks the job as started by the user, so the workbench shows its progress to the user.
        setUser( true );
    }
    
    @Override
    protected IStatus run( final IProgressMonitor monitor )
    {
        // The rename reports no measurable amount of work.
        monitor.beginTask( taskName.text(), IProgressMonitor.UNKNOWN );
        
        try
        {
            final ConflictResolver conflictResolver = new PromptingJavaServiceFileSystemConflictResolver( PromptingJavaServiceFileSystemConflictResolver.Mode.SINGLE );
            // A one-element array is used because the anonymous Runnable can only capture final
            // locals; it lets the UI-thread code hand the "editor was closed" flag back to this
            // thread.
            final boolean[] open = new boolean[ 1 ];
            
            // With no navigator, open editors are not refreshed.
            if( this.navigator != null )
            {
                // Editors showing the file are closed before the rename, since closing one writes
                // its document back to the file's old path; they are reopened afterwards.
                Display.getDefault().syncExec( new Runnable()
                {
                    public void run()
                    {
                        for( IEditorReference e : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences() )
                        {
                            // getEditor(false) does not restore editors that are not yet restored,
                            // so such editors come back null and are skipped.
                            final IEditorPart part = e.getEditor( false );
                            
                            if( part != null )
                            {
                                final Object in = part.getEditorInput();
                                
                                if( in instanceof CloudTextFileInput )
                                {
                                    final CloudTextFileInput cin = (CloudTextFileInput) in;
                                    final FileFacade file = cin.getCloudFile();
                                    
                                    // Identity comparison: only editors showing this exact facade
                                    // instance are closed.
                                    if( file == JavaServiceFileSystemRenameJob.this.resource )
                                    {
                                        // The false argument closes the editor without saving it,
                                        // and any unsaved changes in it are dropped.
                                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor( part, false );
                                        open[ 0 ] = true;
                                    }
                                }
                            }
                        }
                    }
                } );
            }
            
            // This runs on the job thread only after syncExec has returned, so the matching
            // editors are already closed when the rename starts.
            final ResourceFacade renamed = this.resource.rename( this.newName, conflictResolver );
            
            if( open[ 0 ] )
            {
                // The editor is reopened on the renamed file, or on the file as it was when the
                // rename did not produce a file.
                final FileFacade file = (FileFacade) ( renamed instanceof FileFacade ? renamed : this.resource );
                
                // asyncExec queues the open on the UI thread, and the job goes on without waiting
                // for it.
                Display.getDefault().asyncExec( new Runnable()
                {
                    public void run()
                    {
                        JavaServiceFileSystemOpenActionHandler.openCloudFile( file );
                    }
                } );
            }
            
            // A null result skips the selection.
            if( renamed != null && this.navigator != null )
            {
                final CommonViewer viewer = this.navigator.getCommonViewer();
                final Control control = viewer.getControl();
                
                // If the navigator's view has been closed, its control is disposed and the
                // selection step is skipped.
                if( ! control.isDisposed() )
                {
                    control.getDisplay().syncExec( new Runnable()
                    {
                        public void run()
                        {
                            viewer.setSelection( new StructuredSelection( renamed ) );
                        }
                    } );
                }
            }
        }
        finally
        {
            monitor.done();
        }
        
        return Status.OK_STATUS;
    }

}
