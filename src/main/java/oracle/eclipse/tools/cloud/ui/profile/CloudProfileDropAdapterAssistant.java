package oracle.eclipse.tools.cloud.ui.profile;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.LocalFile;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.java.WorkspaceFile;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemCopyJob;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

/**
 * Runs drag and drop for the cloud profile navigator.
 */
public class CloudProfileDropAdapterAssistant extends CommonDropAdapterAssistant {

    @Override
    public boolean isSupportedType( final TransferData aTransferType )
    {
        // File-manager drags are accepted on top of the transfers the base class supports; without
        // this, FileTransfer data would never reach validateDrop.
        if( super.isSupportedType( aTransferType ) ||
                FileTransfer.getInstance().isSupportedType( aTransferType ) )
        {
            return true;
        }

        return false;
    }

    /**
     * Only storage facades and storage services can be drop targets; everything else is refused at
     * once.
     */
    @Override
    public IStatus validateDrop( final Object target,
                                 final int operation,
                                 final TransferData transferType )
    {
        if( target instanceof ResourceFacade || target instanceof StorageServiceDesc )
        {
            // For a drag inside the workbench the selection is kept by LocalSelectionTransfer
            // rather than in the transfer data, so it is read from there.
            if( LocalSelectionTransfer.getTransfer().isSupportedType( transferType ) )
            {
                final ISelection s =
                        LocalSelectionTransfer.getTransfer().getSelection();

                final List dndElementList = initializeLocalSelection( s );
                return validateEclipseDrop( target, dndElementList );
            }
            else if( FileTransfer.getInstance().isSupportedType( transferType ) )
            {
                // Folders from the file system may not go into a container or object, only plain
                // files. Example: dragging a.txt together with a directory cancels the whole drop
                // because one entry is a directory.
                if( target instanceof StorageContainer || target instanceof StorageObject )
                {
                    final Object obj =
                            FileTransfer.getInstance().nativeToJava( transferType );

                    // When the converted data is not a String[], no paths are checked and the drop
                    // is allowed.
                    if( obj instanceof String[] )
                    {
                        for( final String s : (String[]) obj )
                        {
                            final File f = new File( s );

                            if( f.isDirectory() )
                            {
                                return Status.CANCEL_STATUS;
                            }
                        }
                    }
                }

                // All other file-system drops, including onto a StorageServiceDesc, pass
                // validation here.
                return Status.OK_STATUS;
            }

            return Status.CANCEL_STATUS;
        }
        return Status.CANCEL_STATUS;
    }

    /**
     * Yields the selection's elements, or an empty list for a null or unstructured selection, so
     * validateEclipseDrop then finds nothing to reject.
     */
    private List initializeLocalSelection( final ISelection s )
    {
        if( ! ( s instanceof IStructuredSelection ) )
        {
            return Collections.EMPTY_LIST;
        }

        return ( (IStructuredSelection) s ).toList();
    }

    private IStatus validateEclipseDrop( final Object target, final List elements )
    {
        if( target instanceof ResourceFacade )
        {
            // Get Directory
            FolderFacade dir = null;

            // A drop onto a file is treated as a drop into that file's parent folder.
            if( target instanceof FolderFacade )
            {
                dir = (FolderFacade) target;
            }
            else if( target instanceof FileFacade )
            {
                final FileFacade cfile = (FileFacade) target;
                dir = cfile.parent();
            }

            final FolderFacade targetDir = dir;

            for( final Object element : elements )
            {
                if( element instanceof IResource )
                {
                    // Workspace folders and projects cannot go into a StorageContainer; workspace
                    // files are accepted here and skip the adapter check below.
                    if( ! ( element instanceof IFile ) && targetDir instanceof StorageContainer )
                    {
                        return Status.CANCEL_STATUS;
                    }

                    continue;
                }
                else if( element instanceof ResourceFacade )
                {
                    // The parent is compared by identity; an item dropped into the folder it
                    // already lives in would be copied onto itself, so it is refused.
                    if( ( (ResourceFacade) element ).parent() == targetDir )
                    {
                        return Status.CANCEL_STATUS;
                    }
                    else if( element instanceof FolderFacade )
                    {
                        final FolderFacade sourceFolder = (FolderFacade) element;

                        if( sourceFolder == targetDir )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        // A folder for which targetDir.descendant reports true is refused, and so
                        // is any dragged StorageContainer.
                        if( targetDir.descendant( sourceFolder ) )
                        {
                            return Status.CANCEL_STATUS;
                        }

                        if( element instanceof StorageContainer )
                        {
                            return Status.CANCEL_STATUS;
                        }
                    }
                }

                // Reject elements that adapt to neither ResourceFacade nor IResource

                final IAdapterManager adapterManager = Platform.getAdapterManager();

                // Each element that reaches this point stays acceptable only if the adapter
                // manager turns it into a ResourceFacade or an IResource; the first element that
                // yields neither cancels the drop.
                ResourceFacade res = adapterManager.getAdapter( element, ResourceFacade.class );

                if( res == null )
                {
                    IResource res2 = adapterManager.getAdapter( element, IResource.class );

                    if( res2 != null )
                    {
                        continue;
                    }
                    else
                    {
                        return Status.CANCEL_STATUS;
                    }
                }
            }
        }
        else if( target instanceof StorageServiceDesc )
        {
            // A storage service accepts exactly one dragged element, so selecting two archives
            // cancels the drop.
            if( elements.size() != 1 )
            {
                return Status.CANCEL_STATUS;
            }

            final Object element = elements.get( 0 );

            if( element instanceof IResource )
            {
                final IResource res = (IResource) element;

                // The archive is judged by its name alone: .tar, .tar.gz and .tar.bz2 pass. A
                // single element that is not an IResource falls through to OK.
                if( !res.getName().endsWith( ".tar" ) && !res.getName().endsWith( ".tar.gz" ) &&
                        !res.getName().endsWith( ".tar.bz2" ) )
                {
                    return Status.CANCEL_STATUS;
                }
                else
                {
                    return Status.OK_STATUS;
                }
            }
        }

        // Reached when every element passed, or when the target type had no checks.
        return Status.OK_STATUS;
    }

    @Override
    public IStatus handleDrop( final CommonDropAdapter dropAdapter,
                               final DropTargetEvent dropTargetEvent,
                               final Object target )
    {
        // A drop on a storage service skips the per-folder copy and goes to the bulk copy path.
        if( target instanceof StorageServiceDesc )
        {
            handleBulkCopy( dropAdapter, dropTargetEvent, (StorageServiceDesc) target );

            return Status.OK_STATUS;
        }

        final FolderFacade destination;

        if( target instanceof FolderFacade )
        {
            destination = (FolderFacade) target;
        }
        else
        {
            // A drop on a file copies into that file's parent folder, matching the rule in
            // validateEclipseDrop.
            destination = ( (FileFacade) target ).parent();
        }

        final SetFactory<ResourceFacade> resources = SetFactory.start();
        final IAdapterManager adapterManager =
                Platform.getAdapterManager();

        if( !FileTransfer.getInstance().isSupportedType( dropAdapter.getCurrentTransfer() ) )
        {
            // A workbench drag must carry a TreeSelection; anything else ends with DROP_NONE, so
            // the source sees that nothing was dropped.
            if( !( dropTargetEvent.data instanceof TreeSelection ) )
            {
                dropTargetEvent.detail = DND.DROP_NONE;

                return Status.OK_STATUS;
            }

            final Iterator<?> itr =
                    ( (TreeSelection) dropTargetEvent.data ).iterator();

            while( itr.hasNext() )
            {
                final Object element = itr.next();
                ResourceFacade res =
                        adapterManager.getAdapter( element, ResourceFacade.class );

                if( res != null )
                {
                    resources.add( res );

                    continue;
                }

                // A workspace resource with no direct ResourceFacade adapter is first adapted to
                // IResource and then to a facade.
                final IResource res2 =
                        adapterManager.getAdapter( element, IResource.class );

                if( res2 != null )
                {
                    res =
                            adapterManager.getAdapter
                            (
                                    res2,
                                    ResourceFacade.class
                            );

                    resources.add( res );
                }
            }

            // DROP_COPY tells the drag source the items were copied rather than moved, so the
            // originals stay in place.
            dropTargetEvent.detail = DND.DROP_COPY;
        }
        else
        {
            // A file-manager drop carries path strings; each one becomes a File and is then turned
            // into a facade by the adapter manager.
            for( final String name : (String[]) dropTargetEvent.data )
            {
                resources.add
                (
                        adapterManager.getAdapter
                        (
                                new File( name ),
                                ResourceFacade.class
                        )
                );

            }

            dropTargetEvent.detail = DND.DROP_COPY;
        }

        // No job is scheduled when no element could be collected, though the event detail is still
        // set to DROP_COPY.
        if( resources.size() > 0 )
        {
            new JavaServiceFileSystemCopyJob( resources.result(), destination, null ).schedule();
        }

        return Status.OK_STATUS;
    }

    private void handleBulkCopy( final CommonDropAdapter dropAdapter,
                                 final DropTargetEvent dropTargetEvent,
                                 final StorageServiceDesc target )
    {
        // Only the first selected element is used, in line with the single-element rule in
        // validateEclipseDrop.
        if( dropTargetEvent.data instanceof TreeSelection )
        {
            File file = null;
            final IAdapterManager adapterManager = Platform.getAdapterManager();
            final Iterator<?> itr = ( (TreeSelection) dropTargetEvent.data ).iterator();

            if( itr.hasNext() )
            {
                final Object element = itr.next();

                final ResourceFacade res =
                        adapterManager.getAdapter( element, ResourceFacade.class );

                // A workspace file is resolved to its location on disk and a local file to its
                // absolute path; a facade of any other kind leaves file null, and the drop is refused.
                if( res instanceof WorkspaceFile )
                {
                    file = ( (WorkspaceFile) res ).base().getLocation().toFile();
                }
                else if( res instanceof LocalFile )
                {
                    file = ( (LocalFile) res ).base().getAbsoluteFile();
                }
                if( file == null )
                    return;

                final Job copyJob = new BulkCopyJob( file, target );

                copyJob.schedule();

                dropTargetEvent.detail = DND.DROP_COPY;
            }
        }
        else if( FileTransfer.getInstance().isSupportedType( dropAdapter.getCurrentTransfer() ) )
        {
            // Only the first path of a file-manager drop is sent to the bulk copy.
            final String name = ( (String[]) dropTargetEvent.data )[ 0 ];

            final Job copyJob = new BulkCopyJob( new File( name ), target );

            copyJob.schedule();

            dropTargetEvent.detail = DND.DROP_COPY;
        }
    }

    /**
     * Uploads one archive file into a storage service through StorageServiceDesc.bulkCopy.
     */
    class BulkCopyJob extends Job {

        File file = null;
        StorageServiceDesc target = null;

        public BulkCopyJob( final File file, final StorageServiceDesc target )
        {
            super( "Bulk Creating Objects" );

            // As a user job, its progress is shown to the user rather than running silently.
            setUser( true );

            this.file = file;
            this.target = target;
        }

        @Override
        protected IStatus run( final IProgressMonitor monitor )
        {
            try
            {
                // The amount of work is UNKNOWN because bulkCopy reports no progress; any
                // exception becomes an error status reported through the job framework.
                monitor.beginTask( "Copying \"" + this.file.getName() + "\"...", IProgressMonitor.UNKNOWN );

                target.bulkCopy( file );
            }
            catch( final Exception e )
            {
                return CloudUiPlugin.createErrorStatus( "Error creating objects", e );
            }

            return Status.OK_STATUS;
        }
    }
}
