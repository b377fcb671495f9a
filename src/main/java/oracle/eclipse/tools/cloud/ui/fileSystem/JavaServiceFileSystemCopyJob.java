/*
 * Copies a set of resources into a destination folder as a background job, showing its dialogs on
 * the UI thread for name conflicts, invalid names and encryption key pairs. A ResourceFacade whose
 * root differs from a JavaServiceFolder destination is first copied by a nested instance of this
 * job into a timestamped scratch folder under the plug-in state location, and that scratch copy is
 * then copied on. Before each copy writes a file, editors showing that target are closed and
 * recorded. The finally block reopens them and then deletes the scratch folder or drops cached
 * container key pairs. When a navigator is given, the copied resources are selected in it.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.java.WorkspaceFile;
import oracle.eclipse.tools.cloud.java.WorkspaceFolder;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.fileSystem.internal.NameConflictDialog;
import oracle.eclipse.tools.cloud.ui.fileSystem.internal.PromptingJavaServiceFileSystemConflictResolver;
import oracle.eclipse.tools.cloud.ui.storage.ConfigKeyPairsDialog;
import oracle.eclipse.tools.common.util.fileio.FileUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class JavaServiceFileSystemCopyJob extends Job
{
    @Text( "Copying" )
    private static LocalizableText jobName;

    @Text( "Copying..." )
    private static LocalizableText taskName;

    @Text( "Copying \"{0}\"..." )
    private static LocalizableText taskNameDetailed;

    @Text( "Copy Problem" )
    private static LocalizableText copyProblemDialogTitle;

    @Text( "Destination cannot be a descendant of the source." )
    private static LocalizableText destinationCannotBeDescendantOfSourceMessage;

    @Text( "Error copying encrypted object \"{0}\"" )
    private static LocalizableText errorCopyingEncrypted;

    static
    {
        // Fills the @Text-annotated static fields once, when the class loads, so jobName is ready
        // before any constructor passes it to super.
        LocalizableText.init( JavaServiceFileSystemCopyJob.class );
    }

    /**
     * The caller's set, stored as given; run reads it once, at the start, to build its own set of
     * resources to copy.
     */
    private final Set<ResourceFacade> resources;
    private final FolderFacade destination;
    /**
     * May be null; the nested scratch copy passes null, and run then skips selecting the results.
     */
    private final CommonNavigator navigator;

    /**
     * Wraps the one resource in a singleton set and applies the same checks as the set
     * constructor.
     */
    public JavaServiceFileSystemCopyJob( final ResourceFacade resource, final FolderFacade destination,
            final CommonNavigator navigator )
    {
        this( SetFactory.singleton( resource ), destination, navigator );
    }

    /**
     * Throws IllegalArgumentException for a null or empty set, an element of any other type, a
     * ResourceFacade name the destination does not accept (after an error dialog), or a null
     * destination.
     */
    public JavaServiceFileSystemCopyJob( final Set<ResourceFacade> resources, final FolderFacade destination,
            final CommonNavigator navigator )
    {
        super( jobName.text() );

        if( resources == null || resources.isEmpty() )
        {
            throw new IllegalArgumentException();
        }

        for( final Object resource : resources )
        {
            // IResource and File elements pass this check, but run only collects ResourceFacade
            // instances, so they are never copied.
            if( ! ( resource instanceof ResourceFacade || resource instanceof IResource || resource instanceof File ) )
            {
                throw new IllegalArgumentException();
            }
            else
            {
                // Confirm the file name is valid for the destination
                if( ( resource instanceof ResourceFacade ) && !destination.accept( ( ( (ResourceFacade) resource ).name() ) ) )
                {
                    MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", //$NON-NLS-1$
                        "The file name contains invalid character." ); //$NON-NLS-1$
                    throw new IllegalArgumentException( "The file name contains invalid character." ); //$NON-NLS-1$
                }
            }
        }

        if( destination == null )
        {
            throw new IllegalArgumentException();
        }

        this.resources = resources;
        this.destination = destination;
        this.navigator = navigator;

        // Marks the job as user-initiated, so the workbench can show its progress to the user.
        setUser( true );
    }

    @Override
    protected IStatus run( final IProgressMonitor monitor )
    {
        // The same monitor is handed to nested scratch copies and to every copy call below.
        monitor.beginTask( taskName.text(), 100 );

        final File stateLocation = CloudUiPlugin.getDefault().getStateLocation().toFile();
        // All timestamped scratch folders live under this root; this job's own folder is deleted
        // when the destination is a JavaServiceFolder.
        final File scratchRootDir = new File( stateLocation, "/scratch/" ); //$NON-NLS-1$

        // One folder per run, named by the current millisecond count under scratch/; it is created
        // only by the cross-root branch, which is why cleanup first checks that it exists.
        final File scratchDir = new File( scratchRootDir, Long.toString( System.currentTimeMillis() ) );

        // Files whose editors were closed before the copy wrote them
        final List<FileFacade> closedFiles = new ArrayList<FileFacade>();

        try
        {
            // A set, so a resource added twice is copied once; iteration follows hash order, not
            // the caller's order.
            final Set<ResourceFacade> resourcesToCopy = new HashSet<ResourceFacade>();

            for( final Object resource : this.resources )
            {
                // Do not support copying a folder into its own descendant
                if( resource instanceof JavaServiceFolder && destination.descendant( (JavaServiceFolder) resource ) )
                {
                    // On this branch nothing is copied, including resources that were already
                    // looked at. The dialog waits on the UI thread, and OK is returned so the
                    // platform reports no error on top of it.
                    final Display display = Display.getDefault();

                    display.syncExec( new Runnable()
                    {
                        public void run()
                        {
                            MessageDialog.openError( display.getActiveShell(), copyProblemDialogTitle.text(),
                                destinationCannotBeDescendantOfSourceMessage.text() );
                        }
                    } );

                    return Status.OK_STATUS;
                }

                if( resource instanceof ResourceFacade )
                {
                    final ResourceFacade res = (ResourceFacade) resource;

                    // Roots are compared by reference; a different root means the data must travel
                    // through the local scratch folder.
                    if( destination instanceof JavaServiceFolder && res.root() != destination.root() )
                    {
                        // Cross file system copy.
                        // Need to go through the local file system.

                        FileUtil.mkdirsWithStatus( scratchDir );

                        final IAdapterManager adapterManager = Platform.getAdapterManager();

                        // The adapter manager turns the scratch java.io.File into a facade. When
                        // no adapter exists the result is null, and this resource is skipped
                        // without a message.
                        final FolderFacade scratchFolder = (FolderFacade) adapterManager.getAdapter( scratchDir,
                            ResourceFacade.class );

                        if( scratchFolder != null )
                        {
                            // Calling run directly rather than schedule copies in this thread, so
                            // the scratch copy exists before it is looked up below; the null
                            // navigator skips the selection step.
                            final JavaServiceFileSystemCopyJob localCopy = new JavaServiceFileSystemCopyJob( res, scratchFolder,
                                null );

                            final IStatus localStatus = localCopy.run( monitor );

                            // A failed or cancelled scratch copy ends the whole job with that same
                            // status.
                            if( !localStatus.isOK() )
                            {
                                return localStatus;
                            }

                            if( res instanceof FolderFacade)
                            {
                                // A folder name of length zero triggers the unnamed-folder case
                                // described below.
                                if( res.name().length() == 0 )
                                {
                                    // An unnamed folder: copy its members instead of the folder itself.

                                    for( final ResourceFacade m : scratchFolder.members().content() )
                                    {
                                        resourcesToCopy.add( m );
                                    }
                                }
                                else
                                {
                                    // The scratch copy keeps the source's name, so it is found by
                                    // that name in the scratch folder.
                                    resourcesToCopy.add( scratchFolder.folder( res.name() ) );
                                }
                            }
                            else
                            {
                                resourcesToCopy.add( scratchFolder.file( res.name() ) );
                            }
                        }
                    }
                    else
                    {
                        // Same root, or a destination that is not a JavaServiceFolder: the source
                        // is copied directly.
                        resourcesToCopy.add( res );
                    }
                }
            }

            // Make sure the destination members are loaded
            destination.members().fetch();

            // Collects each copy's result in the order the copies happen, for the selection at the
            // end.
            final ListFactory<ResourceFacade> copiedResourcesListFactory = ListFactory.start();

            // One resolver serves every copy, so a choice it records spans the whole batch; its
            // aborted flag is checked after the loop.
            final ConflictResolver conflictResolver = new PromptingJavaServiceFileSystemConflictResolver();

            for( final ResourceFacade resource : resourcesToCopy )
            {
                if( monitor.isCanceled() )
                {
                    return Status.CANCEL_STATUS;
                }

                // Only the scratch-folder lookups can add null, because a null input element fails
                // every instanceof test.
                if( resource == null )
                {
                    continue;
                }

                final String name;

                // Copying into the resource's own parent would collide with itself, so the user
                // picks a new name. Cancelling that dialog (null) stops the loop, and the copies
                // already made are still selected.
                if( resource.parent() != null && destination.equals( resource.parent() ) )
                {
                    name = NameConflictDialog.open( resource );

                    if( name == null )
                    {
                        break;
                    }
                }
                else
                {
                    name = resource.name();
                }

                // The task name shows the source name, even when the copy receives a new name.
                monitor.setTaskName( taskNameDetailed.format( resource.name() ) );

                // A non-storage source going into a storage container may need an encryption key
                // pair; declining ends the job as cancelled.
                if( destination instanceof StorageContainer && ! ( resource instanceof StorageObject ) )
                {
                    final boolean continueCopy = promptEncryptionKeyPair( (StorageContainer) destination, resource.name() );

                    if( !continueCopy )
                    {
                        return Status.CANCEL_STATUS;
                    }
                }

                // Checked again because the key-pair dialog can take the user some time.
                if( monitor.isCanceled() )
                {
                    return Status.CANCEL_STATUS;
                }

                try
                {
                    // An encrypted storage source needs a private key to be read; when the default
                    // config is missing or has no private key, the user is asked for a decryption
                    // key pair.
                    if (resource instanceof StorageObject)
                    {
                        StorageObject obj = (StorageObject) resource;
                        if (obj.isEncrypted())
                        {
                            StorageContainer container = obj.container();
                            IKeyPairConfig cfg = container.getStorageService().getDefaultKeyPairConfig(obj.getPath());
                            if (cfg == null ||cfg.getPrivateKey().content() == null)
                            {
                                boolean ret = ConfigKeyPairsDialog.openDecryptionKeyPairDialog(
                                        "Specify a RSA key pair", container.getStorageService(), obj.getPath()); //$NON-NLS-1$
                                if (!ret)
                                {
                                    return Status.CANCEL_STATUS;
                                }
                            }
                        }
                    }

                    // Must come before the copy so that no open editor writes its buffer over the
                    // new content; the closed files are reopened in finally.
                    closeEditors( name, closedFiles );

                    // A result of null is added to the list as it is.
                    final ResourceFacade copiedResource = resource.copy( destination, name, conflictResolver, monitor );

                    copiedResourcesListFactory.add( copiedResource );
                }
                catch( final Exception e )
                {
                    // On a security configuration failure with a storage object, the user may
                    // configure keys and the copy is retried once; after the retry the other
                    // resources are copied. Otherwise the error status is returned, and the other
                    // resources are not copied.
                    if (e.getCause() != null
                            && e.getCause() instanceof StorageServiceDesc.SecurityConfigException
                            && resource instanceof StorageObject)
                    {
                        // A true result leads to one retry; an exception from that retry is not
                        // caught here, so it leaves run, and finally still runs.
                        final boolean keyPairConfigured = promptInvalidKeyPairDlg(resource, name, e);

                        if (keyPairConfigured)
                        {
                            final ResourceFacade copiedResource = resource.copy(destination, name, conflictResolver, monitor);
                            copiedResourcesListFactory.add(copiedResource);
                            continue;
                        }
                        // Keys not configured: a file of this name in a workspace destination is
                        // deleted before the error status is returned.
                        removeTempFileInWorkspace(name);
                    }

                    // Any other failure ends the job; resources not yet copied are left out.
                    return CloudUiPlugin.createErrorStatus( "Error copying file", e );
                }
            }

            // An abort recorded by the resolver turns the result into a cancel, even though some
            // copies may already exist.
            if (conflictResolver.aborted())
            {
                return Status.CANCEL_STATUS;
            }

            final List<ResourceFacade> copiedResources = copiedResourcesListFactory.result();

            // A null navigator, as in the nested scratch copy, skips the selection.
            if( this.navigator != null )
            {
                final CommonViewer viewer = this.navigator.getCommonViewer();
                final Control control = viewer.getControl();

                // The viewer may already be closed; the selection is set on the UI thread, and the
                // job waits for it.
                if( !control.isDisposed() )
                {
                    control.getDisplay().syncExec( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            viewer.setSelection( new StructuredSelection( copiedResources ) );
                        }
                    } );
                }
            }
        }
        finally
        {
            // Update the opened editors

            updateOpenedEditors(closedFiles);

            // Only a JavaServiceFolder destination can reach the branch that creates scratchDir.
            // The delete is recursive, and a failure is only printed.
            if( destination instanceof JavaServiceFolder)
            {
                if( scratchDir.exists() )
                {
                    try
                    {
                        FileUtil.delete( scratchDir, true );
                    }
                    catch( final IOException e )
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if( destination instanceof StorageContainer )
            {
                // A storage container destination instead drops its cached key pairs by container
                // name.
                final StorageContainer container = (StorageContainer) destination;

                // In case of multiple decrypts there may be several key pair configs for one container, so remove all cached key pair configs.

                container.getStorageService().removeKeyPairsFromCache( container.name() );
            }

            // Runs on every exit path, including the early returns inside the loop.
            monitor.done();
        }

        return Status.OK_STATUS;
    }

    /**
     * Returns true when the user supplied keys after a security failure. For a storage destination
     * an encryption dialog opens for the source object's path. Otherwise a decryption dialog
     * opens, showing the exception message, and the new keys are tested by reading the object's
     * content; a failure there deletes the workspace file of this name, shows an error dialog and
     * returns false.
     */
    private boolean promptInvalidKeyPairDlg(ResourceFacade resource, String name, Exception e) {
        final StorageObject obj = (StorageObject) resource;
        final StorageContainer container = obj.container();
        boolean keyPairConfigured = false;

        if ( destination instanceof StorageContainer ) {
            keyPairConfigured = ConfigKeyPairsDialog.openEncryptionKeyPairDialog(
                    container.getStorageService(), obj.getPath());
        } else {
            keyPairConfigured = ConfigKeyPairsDialog.openDecryptionKeyPairDialog(
                    e.getMessage(), container.getStorageService(), obj.getPath());
            if (keyPairConfigured)
            {
                try
                {
                    // Reading the content is only a test of the new keys; its result is discarded.
                    obj.content();
                }
                catch (Exception e2)
                {
                    final IStatus status = CloudPlugin.createErrorStatus(e2.getMessage(), e2);
                    final String msg = errorCopyingEncrypted.format( name );
                    removeTempFileInWorkspace(name);
                    // syncExec makes the job wait until the user has dismissed the error.
                    Display.getDefault().syncExec(new Runnable()
    					{
    						public void run()
    						{
    	                        ErrorDialog.openError( Display.getDefault().getActiveShell(), "Error", msg, status );
    						}
    					});

    					return false;
    				}
    			}
            }

        return keyPairConfigured;
    }

    /**
     * Deletes the file of the given name from a workspace destination; a CoreException from the
     * delete is logged.
     */
    private void removeTempFileInWorkspace(String name) {
    	// Only a workspace folder destination holds such a file; file() gives null when it is missing
    	if (!(destination instanceof WorkspaceFolder)) {
    		return;
    	}
    	WorkspaceFolder wfolder = (WorkspaceFolder) destination;
    	// Assumes that a workspace folder hands back WorkspaceFile instances.
    	WorkspaceFile wf = (WorkspaceFile) wfolder.file(name);
    	IFile tempFile = wf == null ? null : wf.base();
    	if(tempFile != null && tempFile.exists()){
    		try {
				tempFile.delete(true, null);
			} catch (CoreException e1) {
				CloudPlugin.log(e1);
			}
    	}
	}

	/**
	 * Returns false only when the user dismisses an encryption key-pair dialog. A key-pair config
	 * stored for the container's name takes precedence: the dialog opens only when its option is
	 * ALWAYS_ASK. Without one, the service-wide config's option decides the same way. The dialog
	 * receives a path such as "docs/report.txt" for container "docs" and object "report.txt".
	 */
	protected boolean promptEncryptionKeyPair( StorageContainer container , String objectName )
    {
        final IKeyPairConfig containerKeyPairCfg = container.getStorageService().getKeyPairConfig( container.name() );

        if ( containerKeyPairCfg != null )
        {
            if( containerKeyPairCfg.getEncryptionOption().content() == EncryptionOptions.ALWAYS_ASK )
            {
                final boolean retval = ConfigKeyPairsDialog.openEncryptionKeyPairDialog( container.getStorageService(), container.name() +
                        "/" + objectName );
                if ( !retval )
                {
                    return false;
                }

                return true;
            }
            else
            {
                return true;
            }
        }
        else
        {
            // The service-wide config is read only when no container-specific config exists.
            final IKeyPairConfig cfg = container.getStorageService().getConfig();

            final EncryptionOptions encryptOption = cfg.getEncryptionOption().content();

            if ( encryptOption.equals( EncryptionOptions.ALWAYS_ASK ) )
            {
                final boolean retval = ConfigKeyPairsDialog.openEncryptionKeyPairDialog( container.getStorageService(), container.name() +
                        "/" + objectName );
                if ( !retval )
                {
                    return false;
                }

                return true;
            }
        }

        return true;
    }

    /**
     * Closes the editors showing the file the copy is about to write, since closing an editor
     * writes its document back to the file; updateOpenedEditors reopens them.
     */
    private void closeEditors(final String name, final List<FileFacade> closedFiles) {
        Display.getDefault().syncExec(new Runnable() {
			public void run() {
	            // Runs inside syncExec, so the editor list is read on the UI thread and the job
	            // waits until matching editors are closed.
	            final IEditorReference[] editorReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
	            for (final IEditorReference e : editorReferences) {
	            	IEditorPart part = e.getEditor(false);
	            	// With false, getEditor does not restore an editor, so editors that have not
	            	// been restored yet give null and are skipped.
	            	if (part == null) {
	            		continue;
	            	}
	            	final Object in = part.getEditorInput();

	            	// Only cloud text editors are considered; editors with other inputs stay open.
	            	if (in instanceof CloudTextFileInput) {
	            		final CloudTextFileInput cin = (CloudTextFileInput) in;
	            		final FileFacade file = cin.getCloudFile();
	            		// The editor is closed without saving when it shows the file of that name
	            		// in the destination.
	            		if (destination.equals(file.parent()) && file.path().equals(destination.path().append(name))) {
	            			// false closes the editor without asking to save.
	            			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(part, false);
	            			closedFiles.add(file);
	            		}
	            	}
	            }
			}
		});
    }

    /**
     * Reopens the closed editors, on every exit path, so they show the copied content; this runs
     * asynchronously on the UI thread after the job returns.
     */
    private void updateOpenedEditors(final List<FileFacade> closedFiles) {
        Display.getDefault().asyncExec(new Runnable() {
			public void run() {
	            for (final FileFacade file : closedFiles) {
	            	// asyncExec makes this run after run has returned, reopening the files in the
	            	// order they were closed.
	            	JavaServiceFileSystemOpenActionHandler.openCloudFile(file);
	            }
			}
		});

    }
}
