/*
 * Deletes a list of cloud resources one by one as a user-visible background job. For each resource
 * it checks for cancellation and skips the resource if an already deleted folder contains it.
 * Otherwise it closes a matching open editor on the UI thread, deletes the resource, and remembers
 * it if it is a folder. The first failure ends the job with an error status, and after a full pass
 * the navigator selection is cleared. List order matters: a folder only causes later entries under
 * it to be skipped.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class JavaServiceFileSystemDeleteJob extends Job
{
    @Text( "Deleting" )
    private static LocalizableText jobName;
    
    @Text( "Deleting..." )
    private static LocalizableText taskName;
    
    @Text( "Deleting \"{0}\"..." )
    private static LocalizableText taskNameDetailed;
    
    @Text( "Encountered an error while deleting \"{0}\". {1}" )
    private static LocalizableText errorMessage;
    
    static
    {
        LocalizableText.init( JavaServiceFileSystemDeleteJob.class );
    }
    
    private final List<ResourceFacade> resources;
    private final CommonNavigator navigator;
    
    public JavaServiceFileSystemDeleteJob( final List<ResourceFacade> resources,
                                           final CommonNavigator navigator )
    {
        super( jobName.text() );
        
        this.resources = resources;
        this.navigator = navigator;
        setUser( true );
    }
    
    @Override
    protected IStatus run( final IProgressMonitor monitor )
    {
        final int count = this.resources.size();
        // A single delete gets an indeterminate bar; with several, each resource is one unit of
        // work, so 4 resources give a total of 4.
        monitor.beginTask( taskName.text(), ( count == 1 ? IProgressMonitor.UNKNOWN : count ) );
        
        try
        {
            // Holds the folders deleted so far in this run; alreadyDeletedInParent checks each
            // later resource against them.
            final List<FolderFacade> deletedFolders = new ArrayList<FolderFacade>();
            
            for( ResourceFacade resource : this.resources )
            {
                // If the job has been canceled, bail out right away.
                
                if( monitor.isCanceled() )
                {
                    // Resources handled before this point stay deleted, and the navigator
                    // selection is left unchanged.
                    return Status.CANCEL_STATUS;
                }
                
                // Set the task name in the progress monitor.
                
                monitor.setTaskName( taskNameDetailed.format( resource.name() ) );
                
                // If we have already deleted the parent of this resource, then
                // we shouldn't delete it directly.
                
                try
                {
                    // A skipped resource also skips worked(1) below, so the bar does not advance
                    // for it.
                    if( alreadyDeletedInParent( resource, deletedFolders ) )
                    {
                        continue;
                    }
                    
                    // Editor lookup and closing must run on the UI thread; this runs before the
                    // delete, since closing an editor writes its document back to the file.
                    Display.getDefault().syncExec
                    (
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                                final IWorkbenchPage page = window.getActivePage();
                                
                                try
                                {
                                    for( IEditorReference ref : page.getEditorReferences() )
                                    {
                                        final IEditorInput in = ref.getEditorInput();
                                        
                                        if( in instanceof CloudTextFileInput )
                                        {
                                            final CloudTextFileInput sin = (CloudTextFileInput) in;
                                            
                                            // Matching uses exact path equality, so when a folder
                                            // is deleted, editors on files inside it do not match.
                                            if( sin.getCloudFile().path().equals( resource.path() ) )
                                            {
                                                final IEditorPart editor = ref.getEditor( false );
                                                // Closes without saving; the underlying file is
                                                // deleted right after.
                                                page.closeEditor( editor, false );
                            
                                                // At most one editor is closed for each resource.
                                                break;
                                            }
                                        }
                                    }
                                }
                                catch(Exception exception)
                                {
                                    // Ignore failures while looking up or closing the editor.
                                }
                            }
                        }
                    );
                    
                    // Runs only after the editor step has finished, because syncExec blocks until
                    // the UI thread is done.
                    resource.delete();
                    
                    if( resource instanceof FolderFacade )
                    {
                        // Only folders are remembered, because they are the only resources that
                        // can contain later entries.
                        deletedFolders.add( (FolderFacade) resource );
                    }
                }
                catch( Exception e )
                {
                    // Stops at the first failure and does not attempt later resources. The message
                    // combines the resource name with the exception's message.
                    return CloudUiPlugin.createErrorStatus( errorMessage.format( resource.name(), e.getMessage() ), null );
                }
                
                monitor.worked( 1 );
            }
            
            // Runs only after every resource has been handled or skipped. It empties the viewer
            // selection on the UI thread, so no deleted item stays selected.
            if( this.navigator != null )
            {
                final CommonViewer viewer = this.navigator.getCommonViewer();
                final Control control = viewer.getControl();
                
                if( ! control.isDisposed() )
                {
                    control.getDisplay().syncExec
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                viewer.setSelection( new StructuredSelection() );
                            }
                        }
                    );
                }
            }
        }
        finally
        {
            monitor.done();
        }
        
        return Status.OK_STATUS;
    }
    
    /**
     * Tells us whether we have already deleted a parent of the provided
     * resource. If we have, it's unnecessary to delete this one.
     * 
     * @param resource Resource.
     * @param deletedFolders List of deleted folders.
     * @return See the description.
     */
    
    private boolean alreadyDeletedInParent( final ResourceFacade resource,
                                            final List<FolderFacade> deletedFolders )
    {
        // Returns true as soon as a deleted folder's path is a prefix of the resource path, for
        // example folder /a and file /a/b.txt. The cost grows with the number of folders deleted
        // so far.
        for( FolderFacade folder : deletedFolders )
        {
            if( folder.path().isPrefixOf( resource.path() ) )
            {
                return true;
            }
        }
        
        return false;
    }
    
}
