/*
 * The Files node of a started Java service server on the local cloud: browse, create, delete,
 * rename, copy and paste, open and save, property pages, drops in and out of the cloud; and the
 * rules they rest on (no copy into the source's own descendant, the conflict prompt's modes).
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.JavaServiceFileSystem;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.java.WorkspaceContainer;
import oracle.eclipse.tools.cloud.java.WorkspaceFile;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.ui.profile.CloudPasteCommandState;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileDropAdapterAssistant;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.ProjectExplorerCloudDropAssistant;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.sapphire.Listener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.server.core.IServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class JavaServiceFilesJobsTest
{
    /**
     * The view is shown before each test and hidden after it; every element the tests act on is
     * selected or expanded in this view.
     */
    private CloudProfileView view;
    /**
     * The account domain from Cloud.account; cloud() builds on-disk paths under it.
     */
    private String domain;
    private IServer server;
    /**
     * The file system of the server's runtime. Its folders and files are the elements the tests
     * select, expand and copy.
     */
    private JavaServiceFileSystem files;

    /**
     * a.txt and docs/b.txt are seeded before the server is made, so each test starts with one
     * top-level folder and one top-level file. Setup waits until the server node lists "Files", so
     * tests can expand it right away.
     */
    @Before
    public void startServer() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        domain = Cloud.account( "web=java" );
        Cloud.file( domain, "web", "files/a.txt", "A" );
        Cloud.file( domain, "web", "files/docs/b.txt", "B" );
        server = Cloud.javaServer( domain );
        files = server.getRuntime().getAdapter( OracleCloudRuntime.class ).getFileSystem();
        view.refresh();
        Ui.waitFor( () -> labels( server ).contains( "Files" ) );
    }

    /**
     * Editors are closed without saving before the view is hidden and the cloud content is
     * removed, so an editor left dirty by a test does not bring up a prompt.
     */
    @After
    public void removeServer()
    {
        page().closeAllEditors( false );
        page().hideView( view );
        Cloud.removeAll();
    }

    @Test
    public void filesNodeShowsFoldersAndFilesLazilyAndAFailedFetch() throws Exception
    {
        // Folders are listed before files: "docs" comes ahead of "a.txt".
        Ui.waitFor( () -> labels( files ).equals( List.of( "docs", "a.txt" ) ) );
        Ui.waitFor( () -> labels( files.folder( "docs" ) ).equals( List.of( "b.txt" ) ) );
        // The same listener is attached twice, yet one fetch counts one event, so a repeated
        // attach does not add a second delivery.
        int[] events = new int[ 1 ];
        Listener twice = new Listener() { public void handle( org.eclipse.sapphire.Event event ) { events[ 0 ]++; } };
        files.members().attach( twice );
        files.members().attach( twice );
        files.members().fetch();
        files.members().detach( twice );
        assertEquals( 1, events[ 0 ] );

        // A folder made directly on disk appears after a fetch. Deleting it after its facade has
        // been taken makes the next listing of its children fail, and the view shows that failure
        // as a single "Unavailable..." child.
        Files.createDirectories( cloud( "gone" ) );
        files.members().fetch();
        FolderFacade gone = files.folder( "gone" );
        Files.delete( cloud( "gone" ) );
        Ui.waitFor( () -> labels( gone ).equals( List.of( "Unavailable..." ) ) );
        // Once the view is closed, a later fetch of the folder no longer reaches its viewer.
        page().hideView( view );
        gone.members().fetch();
    }

    @Test
    public void newFileAndFolderAreMadeAndATakenNameIsRefused() throws Exception
    {
        // Each dialog handler is registered before its command runs, because the command opens the
        // dialog. name() types the name and clicks OK.
        Ui.onShell( "New File", shell -> name( shell, "c.txt" ) );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.createFile", files );
        Ui.waitFor( () -> labels( files ).contains( "c.txt" ) );
        Ui.onShell( "New", shell -> name( shell, "logs" ) );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.createFolder", files );
        Ui.waitFor( () -> Files.isRegularFile( cloud( "c.txt" ) ) && Files.isDirectory( cloud( "logs" ) ) );
        // Folders "docs" and "logs" come first, then files "a.txt" and "c.txt", each group in name
        // order.
        Ui.waitFor( () -> labels( files ).equals( List.of( "docs", "logs", "a.txt", "c.txt" ) ) );

        // Creating a name that is already taken raises "Already Exists". The handler registered
        // inside the New File handler records the refusal and closes that error.
        boolean[] refused = new boolean[ 1 ];
        Ui.onShell( "New File", shell -> {
            Ui.text( shell, "Name" ).setText( "a.txt" );
            Ui.onShell( "Already Exists", error -> {
                refused[ 0 ] = true;
                error.close();
            } );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.createFile", files );
        Ui.waitFor( () -> refused[ 0 ] );
        // a.txt still holds "A", so the refused create did not overwrite it.
        assertEquals( "A", Files.readString( cloud( "a.txt" ) ) );
    }

    @Test
    public void openedTextFileIsSavedToTheCloudAndClosesWhenDeleted() throws Exception
    {
        // Opening a text file gives a text editor whose document holds the cloud content. The
        // standard save command writes the edit back, and read() polls the disk until it appears.
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open", files.file( "a.txt" ) );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        ITextEditor editor = (ITextEditor) page().getActiveEditor();
        IDocument document = editor.getDocumentProvider().getDocument( editor.getEditorInput() );
        assertEquals( "A", document.get() );
        document.set( "edited" );
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "org.eclipse.ui.file.save", null );
        Ui.waitFor( () -> read( "a.txt" ).equals( "edited" ) );

        // The wait needs both the file gone from disk and no editor reference left, which shows
        // the editor open on a.txt closed along with the delete.
        Ui.onShell( "Delete Resource", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        command( "org.eclipse.ui.edit.delete", files.file( "a.txt" ) );
        Ui.waitFor( () -> !Files.exists( cloud( "a.txt" ) ) && page().getEditorReferences().length == 0 );
        // Only "docs" remains, since a.txt was the only top-level file.
        Ui.waitFor( () -> labels( files ).equals( List.of( "docs" ) ) );
    }

    @Test
    public void otherFilesAreSavedAsIntoAWorkspaceFolder() throws Exception
    {
        // A file that does not open in a text editor goes through a Save As dialog that copies it
        // into a workspace folder.
        Cloud.file( domain, "web", "files/data.bin", "0101" );
        files.members().fetch();
        IProject project = project();
        Ui.onShell( "Save As", shell -> {
            Ui.text( shell, "Enter or select the parent folder" ).setText( project.getName() );
            Ui.text( shell, "File name" ).setText( "data.bin" );
            // The confirm button is "Save" when the dialog has one, otherwise "OK".
            Ui.click( Ui.button( shell, Ui.button( shell, "Save" ) != null ? "Save" : "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open", files.file( "data.bin" ) );
        IFile copy = project.getFile( "data.bin" );
        Ui.waitFor( copy::exists );
        assertEquals( "0101", new String( copy.getContents().readAllBytes() ) );
    }

    @Test
    public void renameAsksBeforeReplacingATakenName() throws Exception
    {
        // c.txt is added so renaming a.txt to c.txt collides. The nested handler answers the
        // "Resource Exists" prompt with Overwrite.
        Cloud.file( domain, "web", "files/c.txt", "C" );
        files.members().fetch();
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open", files.file( "a.txt" ) );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        Ui.onShell( "Rename", shell -> {
            Ui.text( shell, "Name" ).setText( "c.txt" );
            Ui.onShell( "Resource Exists", prompt -> Ui.click( Ui.button( prompt, "Overwrite" ) ) );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "org.eclipse.ui.edit.rename", files.file( "a.txt" ) );
        // The editor open on a.txt follows the rename, and its title becomes c.txt.
        Ui.waitFor( () -> page().getActiveEditor() != null && page().getActiveEditor().getTitle().equals( "c.txt" ) );
        // The rename ends by selecting the renamed file, which is not to replace the next selection.
        Ui.waitFor( () -> view.getViewer().getStructuredSelection().getFirstElement() instanceof ResourceFacade r && r.name().equals( "c.txt" ) );
        // After the rename a.txt is gone and c.txt holds a.txt's old content "A".
        assertEquals( List.of( false, "A" ), List.of( Files.exists( cloud( "a.txt" ) ), read( "c.txt" ) ) );

        // Renaming a folder carries its contents: docs/b.txt ends up at papers/b.txt.
        Ui.onShell( "Rename", shell -> name( shell, "papers" ) );
        command( "org.eclipse.ui.edit.rename", files.folder( "docs" ) );
        Ui.waitFor( () -> read( "papers/b.txt" ).equals( "B" ) );
    }

    @Test
    public void pasteIsEnabledAfterCopyAndAPasteBesideTheSourceAsksForANewName() throws Exception
    {
        // Paste enablement is driven by this source provider. It is forced off first, so the
        // enabled state checked later has to come from the copy.
        CloudPasteCommandState state = (CloudPasteCommandState) PlatformUI.getWorkbench().getService( ISourceProviderService.class )
            .getSourceProvider( "oracle.eclipse.tools.cloud.sourceprovider.active" );
        state.setEnabled( false );
        select( files );
        assertFalse( PlatformUI.getWorkbench().getService( ICommandService.class ).getCommand( "org.eclipse.ui.edit.paste" ).isEnabled() );

        command( "org.eclipse.ui.edit.copy", files.file( "a.txt" ) );
        select( files );
        assertTrue( PlatformUI.getWorkbench().getService( ICommandService.class ).getCommand( "org.eclipse.ui.edit.paste" ).isEnabled() );
        // Pasting into the folder that already holds a.txt brings up "Name Conflict". Accepting
        // its proposed name writes "Copy of a.txt".
        Ui.onShell( "Name Conflict", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        command( "org.eclipse.ui.edit.paste", files );
        Ui.waitFor( () -> read( "Copy of a.txt" ).equals( "A" ) );

        command( "org.eclipse.ui.edit.copy", files.file( "a.txt" ) );
        // docs has no a.txt, so this paste writes docs/a.txt directly.
        command( "org.eclipse.ui.edit.paste", files.folder( "docs" ) );
        Ui.waitFor( () -> read( "docs/a.txt" ).equals( "A" ) );
    }

    @Test
    public void filePropertyPageShowsTheServerPathAndSize() throws Exception
    {
        files.members().fetch();
        // Three slots: the file's server path, its size, and the folder's server path. Each
        // handler fills its slots while its dialog is open, since open() blocks until Cancel.
        String[] shown = new String[ 3 ];
        Ui.onNextShell( shell -> {
            shown[ 0 ] = Ui.text( shell, "Server path" ).getText();
            shown[ 1 ] = Ui.text( shell, "Size" ).getText();
            Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.fileSystem.filePropertyPage",
            files.file( "a.txt" ) ).open();
        Ui.onNextShell( shell -> {
            shown[ 2 ] = Ui.text( shell, "Server path" ).getText();
            Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.fileSystem.folderPropertyPage",
            files.folder( "docs" ) ).open();
        // Server paths sit under /customer/scratch, and a.txt's one-byte content "A" shows as size
        // "1".
        assertEquals( List.of( "/customer/scratch/a.txt", "1", "/customer/scratch/docs" ), Arrays.asList( shown ) );
    }

    @Test
    public void workspaceFilesDropIntoTheCloudAndCloudFilesIntoAProject() throws Exception
    {
        IProject project = project();
        IFile local = project.getFile( "up.txt" );
        local.create( new ByteArrayInputStream( "UP".getBytes() ), true, null );
        // docs/up.txt already exists with "old" and is opened in an editor, so the drop below
        // replaces both the file and that editor.
        Cloud.file( domain, "web", "files/docs/up.txt", "old" );
        files.members().fetch();
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open", files.file( "docs/up.txt" ) );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        IEditorPart open = page().getActiveEditor();

        // Dropping a workspace file onto a same-named cloud file prompts. After Overwrite, a
        // different text editor becomes active, which shows the old one was replaced.
        Ui.onShell( "Resource Exists", prompt -> Ui.click( Ui.button( prompt, "Overwrite" ) ) );
        // The drop adapter is built from the view's content service and viewer, and drop()
        // supplies an event carrying the workspace file.
        new CloudProfileDropAdapterAssistant().handleDrop( new CommonDropAdapter( view.getNavigatorContentService(), view.getCommonViewer() ),
            drop( local ), files.file( "docs/up.txt" ) );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor editor && editor != open );
        assertEquals( "UP", read( "docs/up.txt" ) );

        // In the other direction, a cloud file and a cloud folder are dropped on a project, and
        // the folder arrives with its content.
        new ProjectExplorerCloudDropAssistant().handleDrop( null, drop( files.file( "a.txt" ), files.folder( "docs" ) ), project );
        Ui.waitFor( () -> project.getFile( "docs/b.txt" ).exists() && project.getFile( "a.txt" ).exists() );
    }

    @Test
    public void aFolderIsNotCopiedIntoItsOwnDescendant() throws Exception
    {
        // docs/inner is taken as a descendant of docs to serve as the copy target.
        FolderFacade docs = files.folder( "docs", true );
        FolderFacade inner = ( (JavaServiceFolder) docs ).folder( "inner", true );
        boolean[] refused = new boolean[ 1 ];
        Ui.onShell( "Copy Problem", shell -> {
            refused[ 0 ] = true;
            shell.close();
        } );
        // Copying docs into its own descendant raises "Copy Problem", and nothing is written at
        // docs/inner/docs.
        run( new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( docs ), inner, null ) );
        assertTrue( refused[ 0 ] );
        assertFalse( Files.exists( cloud( "docs/inner/docs" ) ) );
    }

    @Test
    public void conflictPromptAnswersForAllOrAbortsTheCopy() throws Exception
    {
        // old/docs already holds b.txt and c.txt, so copying docs into old hits two conflicts.
        Cloud.file( domain, "web", "files/docs/c.txt", "C" );
        Cloud.file( domain, "web", "files/old/docs/b.txt", "old B" );
        Cloud.file( domain, "web", "files/old/docs/c.txt", "old C" );
        files.members().fetch();
        FolderFacade old = files.folder( "old" );
        // Skip All answers the first prompt for every later conflict: the prompt count stays at 1
        // and both old files keep their content.
        int[] prompts = new int[ 1 ];
        Ui.onShell( "Resource Exists", shell -> {
            prompts[ 0 ]++;
            Ui.click( Ui.button( shell, "Skip All" ) );
        } );
        run( new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( files.folder( "docs" ) ), old, null ) );
        assertEquals( List.of( 1, "old B", "old C" ), List.of( prompts[ 0 ], read( "old/docs/b.txt" ), read( "old/docs/c.txt" ) ) );

        // Overwrite All replaces both files with docs' content.
        Ui.onShell( "Resource Exists", shell -> Ui.click( Ui.button( shell, "Overwrite All" ) ) );
        run( new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( files.folder( "docs" ) ), old, null ) );
        assertEquals( List.of( "B", "C" ), List.of( read( "old/docs/b.txt" ), read( "old/docs/c.txt" ) ) );

        // old/docs/a.txt now exists, so copying a.txt into old/docs conflicts. Cancel ends the job
        // with CANCEL severity and leaves "old A" in place.
        Cloud.file( domain, "web", "files/old/docs/a.txt", "old A" );
        Ui.onShell( "Resource Exists", shell -> Ui.click( Ui.button( shell, "Cancel" ) ) );
        JavaServiceFileSystemCopyJob aborted = new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( files.file( "a.txt" ) ),
            old.folder( "docs" ), null );
        run( aborted );
        assertEquals( IStatus.CANCEL, aborted.getResult().getSeverity() );
        assertEquals( "old A", read( "old/docs/a.txt" ) );
    }

    @Test
    public void aWorkspaceFileThatCannotBeStagedIsReportedAsNotCopied() throws Exception
    {
        // The file is created through the workspace, and then its local file is deleted on disk,
        // so reading it for the copy fails. The job ends with ERROR, and its "Problem Occurred"
        // dialog is closed.
        IFile local = project().getFile( "up.txt" );
        local.create( new ByteArrayInputStream( "UP".getBytes() ), true, null );
        Files.delete( local.getLocation().toFile().toPath() );
        Ui.onShell( "Problem Occurred", Shell::close );
        JavaServiceFileSystemCopyJob job = new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( new WorkspaceFile( local ) ), files, null );
        run( job );
        assertEquals( IStatus.ERROR, job.getResult().getSeverity() );
    }

    @Test
    public void encryptedObjectsAreCopiedOnceTheKeyPairThatDecryptsThemIsGiven() throws Exception
    {
        // Each container is seeded with an empty object, so both docs and logs exist before the
        // test uses them.
        Cloud.service( domain, "store", "storage" );
        Cloud.file( domain, "store", "containers/docs/keep", "" );
        Cloud.file( domain, "store", "containers/logs/keep", "" );
        CloudConnection connection = OracleCloudTools.connection( server );
        connection.services().fetch();
        StorageServiceDesc store = (StorageServiceDesc) connection.services().content().stream().filter( StorageServiceDesc.class::isInstance ).findFirst().get();
        StorageContainer docs = new StorageContainer( store, "docs" );
        // pair encrypts the uploads. other is put in the service configuration afterwards, so the
        // configured keys do not match the objects.
        KeyPair pair = keyPair(), other = keyPair();
        store.cacheKeyPairs( "docs", pair );
        docs.upload( "a.txt", new ByteArrayInputStream( "A".getBytes() ) );
        docs.upload( "b.txt", new ByteArrayInputStream( "B".getBytes() ) );
        // The cached pair is used for the uploads and then removed, so later reads of docs must
        // get a pair another way.
        store.removeKeyPairsFromCache( "docs" );
        store.getConfig().setPrivateKey( Base64.getEncoder().encodeToString( other.getPrivate().getEncoded() ) );
        store.getConfig().setPublicKey( Base64.getEncoder().encodeToString( other.getPublic().getEncoded() ) );

        // Into another container: the key pair prompt is cancelled, and the copy reports its own error.
        Ui.onShell( "Encryption Key Pair", shell -> Ui.click( Ui.button( shell, "Cancel" ) ) );
        Ui.onShell( "Problem Occurred", Shell::close );
        JavaServiceFileSystemCopyJob refused = new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( docs.file( "a.txt" ) ),
            new StorageContainer( store, "logs" ), null );
        run( refused );
        // Cancelling the key pair prompt ends the copy into logs with the message "Error copying
        // file".
        assertEquals( "Error copying file", refused.getResult().getMessage() );

        // Into a workspace folder: the pair given for the first object copies it and the next one.
        IFolder in = project().getFolder( "in" );
        in.create( true, true, null );
        Ui.onShell( "Decryption Key Pair", shell -> {
            // Both keys are entered as Base64 of their encoded forms, the same encoding used for
            // the service configuration above.
            Ui.text( shell, "Private key" ).setText( Base64.getEncoder().encodeToString( pair.getPrivate().getEncoded() ) );
            Ui.text( shell, "Public key" ).setText( Base64.getEncoder().encodeToString( pair.getPublic().getEncoded() ) );
            Ui.select( shell, "Save key pair", "Save for the container" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        JavaServiceFileSystemCopyJob job = new JavaServiceFileSystemCopyJob( Set.<ResourceFacade>of( docs.file( "a.txt" ), docs.file( "b.txt" ) ),
            (FolderFacade) WorkspaceContainer.of( in ), null );
        run( job );
        // The job ends OK and both objects exist in the workspace folder.
        assertEquals( List.of( IStatus.OK, true, true ), List.of( job.getResult().getSeverity(), in.getFile( "a.txt" ).exists(), in.getFile( "b.txt" ).exists() ) );
    }

    // --- helpers

    private Path cloud( String path )
    {
        // The local cloud path is the folder property, then domain/services/web/files/path. It
        // matches where Cloud.file writes "files/..." for the "web" service.
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "web", "files", path );
    }

    /** The cloud file's text, "" when it is missing. */
    private String read( String path )
    {
        try
        {
            // A missing or non-regular path reads as "", so waits can poll before the file
            // appears. An IOException becomes an AssertionError, so lambdas calling read() need no
            // checked exceptions.
            return Files.isRegularFile( cloud( path ) ) ? Files.readString( cloud( path ) ) : "";
        }
        catch ( java.io.IOException e )
        {
            throw new AssertionError( e );
        }
    }

    private static void name( Shell shell, String name )
    {
        Ui.text( shell, "Name" ).setText( name );
        Ui.click( Ui.button( shell, "OK" ) );
    }

    private static IProject project() throws Exception
    {
        // The nanoTime suffix gives each call its own project name, so repeated calls do not
        // collide with projects made earlier.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( "files" + System.nanoTime() );
        project.create( null );
        project.open( null );
        return project;
    }

    private static KeyPair keyPair() throws Exception
    {
        // A fresh 2048-bit RSA pair on each call.
        KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
        generator.initialize( 2048 );
        return generator.generateKeyPair();
    }

    private static void run( JavaServiceFileSystemCopyJob job )
    {
        // schedule() returns at once. getResult() stays null until the job finishes, so this wait
        // blocks until the job's outcome is known.
        job.schedule();
        Ui.waitFor( () -> job.getResult() != null );
    }

    /** A drop event carrying the elements as a dragged tree selection does. */
    private DropTargetEvent drop( Object... elements ) throws Exception
    {
        // DNDEvent is reached through reflection: its no-arg constructor is made accessible, and
        // DropTargetEvent's constructor taking it builds the event. The widget is the view's tree.
        Constructor<?> dnd = Class.forName( "org.eclipse.swt.dnd.DNDEvent" ).getDeclaredConstructor();
        dnd.setAccessible( true );
        org.eclipse.swt.widgets.Event dndEvent = (org.eclipse.swt.widgets.Event) dnd.newInstance();
        dndEvent.widget = view.getViewer().getTree();
        DropTargetEvent event = DropTargetEvent.class.getConstructor( dnd.getDeclaringClass() ).newInstance( dndEvent );
        // Each element gets a one-segment TreePath, so the selection holds every element as a
        // root, whatever its real parents are.
        event.data = new TreeSelection( Arrays.stream( elements ).map( e -> new org.eclipse.jface.viewers.TreePath( new Object[] { e } ) )
            .toArray( org.eclipse.jface.viewers.TreePath[]::new ) );
        return event;
    }

    /** The labels of the element's children, once it is expanded in the view. */
    private List<String> labels( Object element )
    {
        // Expanding one level makes the viewer create the child items, and settle lets that finish
        // before the tree is searched. An element with no item yet gives an empty list, so waits
        // keep polling.
        view.getViewer().expandToLevel( element, 1 );
        Ui.settle();
        TreeItem item = find( view.getViewer().getTree().getItems(), element );
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private static TreeItem find( TreeItem[] items, Object element )
    {
        // Depth-first search, matching items by equals() on their data. Children are searched only
        // when the item itself does not match, and null means no item matches.
        for ( TreeItem item : items )
        {
            TreeItem found = element.equals( item.getData() ) ? item : find( item.getItems(), element );
            if ( found != null )
                return found;
        }
        return null;
    }

    /** Selects the element, once the folders above it are expanded. */
    private void select( Object element )
    {
        // Parents are selected first, recursively, and the wait expands each one until the child's
        // label appears, so the child's tree item exists before setSelection. Elements with no
        // parent, or that are not facades, are selected directly.
        if ( element instanceof ResourceFacade r && r.parent() != null )
        {
            select( r.parent() );
            Ui.waitFor( () -> labels( r.parent() ).contains( r.name() ) );
        }
        view.getViewer().setSelection( new StructuredSelection( element ) );
        // Activating the view makes it the active part, which Ui.command runs the command against.
        page().activate( view );
        Ui.settle();
    }

    private void command( String id, Object selection )
    {
        // Every command acts on the selection, so the target is selected first.
        select( selection );
        Ui.command( view, id );
    }

    private static IWorkbenchPage page()
    {
        // Every page action in these tests goes through the active window's active page.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
