/*
 * The storage service jobs on accounts of the local cloud: activate and browse, create containers,
 * upload (with the encryption prompt), open and save, delete, rename, copy, bulk copy and download;
 * and the rules they rest on (client-side encryption, name checks).
 */
package oracle.eclipse.tools.cloud.ui.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemCopyJob;
import oracle.eclipse.tools.cloud.ui.profile.CloudPasteCommandState;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ISources;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class StorageJobsTest
{
    private CloudProfileView view;
    private String domain;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        domain = Cloud.account( "files=storage" );
    }

    @After
    public void removeConnections()
    {
        page().closeAllEditors( false );
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void doubleClickActivatesTheServiceAndShowsContainersFoldersAndObjects() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "docs", "sub/b.txt", "B" );
        put( "logs", "x.log", "X" );
        StorageServiceDesc service = service();

        doubleClick( service );
        Ui.waitFor( () -> labels( service ).equals( List.of( "docs", "logs" ) ) );
        StorageContainer docs = (StorageContainer) item( service, "docs" ).getData();
        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> labels( docs ).size() == 2 && labels( docs ).containsAll( List.of( "sub", "a.txt" ) ) );
        Object sub = item( docs, "sub" ).getData();
        view.getViewer().setExpandedState( sub, true );
        Ui.waitFor( () -> labels( sub ).equals( List.of( "b.txt" ) ) );
    }

    @Test
    public void newContainerIsCreatedAndSelectedAndATakenNameIsRefused() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();
        select( service );

        Ui.onShell( "New", shell -> {
            Ui.text( shell, "Name" ).setText( "logs" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.storage.createContainer" );
        Ui.waitFor( () -> labels( service ).equals( List.of( "docs", "logs" ) ) );
        assertTrue( Files.isDirectory( storage().resolve( "containers/logs" ) ) );

        select( service );
        boolean[] refused = new boolean[ 1 ];
        Ui.onShell( "New", shell -> {
            Ui.text( shell, "Name" ).setText( "docs" );
            Ui.onShell( "Already Exists", error -> {
                refused[ 0 ] = true;
                error.close();
            } );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.storage.createContainer" );
        Ui.waitFor( () -> refused[ 0 ] );
    }

    @Test
    public void anObjectUploadedWithAKeyPairIsStoredEncryptedAndReadsBackOnlyWithThatPair() throws Exception
    {
        put( "docs", "keep", "" );
        StorageServiceDesc service = service();
        StorageContainer docs = new StorageContainer( service, "docs" );
        KeyPair pair = keyPair();
        service.cacheKeyPairs( "docs", pair );

        docs.upload( "secret.txt", new ByteArrayInputStream( "top secret".getBytes( StandardCharsets.UTF_8 ) ) );
        byte[] stored = Files.readAllBytes( storage().resolve( "containers/docs/secret.txt" ) );
        assertFalse( new String( stored, StandardCharsets.ISO_8859_1 ).contains( "top secret" ) );
        StorageObject secret = (StorageObject) docs.file( "secret.txt" );
        assertTrue( secret.isEncrypted() );
        assertEquals( "top secret", read( secret ) );

        service.cacheKeyPairs( "docs", keyPair() );
        try
        {
            read( secret );
            fail( "Read with another key pair." );
        }
        catch ( RuntimeException e )
        {
            assertTrue( e.getCause() instanceof StorageServiceDesc.SecurityConfigException );
        }
        service.removeKeyPairsFromCache( "docs" );
        try
        {
            read( secret );
            fail( "Read without a key pair." );
        }
        catch ( RuntimeException e )
        {
            assertTrue( e.getCause() instanceof StorageServiceDesc.SecurityConfigException );
        }
    }

    @Test
    public void pastedLocalFileIsUploadedEncryptedWithTheKeyPairGeneratedInThePrompt() throws Exception
    {
        put( "docs", "keep", "" );
        StorageServiceDesc service = activated();
        service.getConfig().setEncryptionOption( EncryptionOptions.ALWAYS_ASK );
        Path local = Files.writeString( Files.createTempDirectory( "upload" ).resolve( "notes.txt" ), "my notes" );
        StorageContainer docs = service.member( "docs" );
        clipboard( FileTransfer.getInstance(), new String[] { local.toString() } );
        ( (CloudPasteCommandState) PlatformUI.getWorkbench().getService( ISourceProviderService.class )
            .getSourceProvider( "oracle.eclipse.tools.cloud.sourceprovider.active" ) ).setEnabled( true );

        Ui.onShell( "Encryption Key Pair", shell -> {
            Ui.select( shell, "Encryption choice", "Encrypt objects" );
            Ui.click( Ui.button( shell, "Generate..." ) );
            Ui.select( shell, "Save key pair", "Save for the container" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "org.eclipse.ui.edit.paste", docs );
        Path stored = storage().resolve( "containers/docs/notes.txt" );
        Ui.waitFor( () -> Files.exists( stored ) );
        Ui.waitFor( () -> text( "metadata/docs/notes.txt" ).contains( "crypt-key" ) );
        assertNotNull( service.getKeyPairConfig( "docs" ).getPrivateKey().content() );
        assertEquals( "my notes", read( (StorageObject) docs.file( "notes.txt" ) ) );
    }

    @Test
    public void openedTextObjectIsSavedBackAndAManifestObjectIsNotOpened() throws Exception
    {
        put( "docs", "a.txt", "first" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        docs.members().fetch();
        StorageObject a = (StorageObject) docs.file( "a.txt" );

        select( a );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open" );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        ITextEditor editor = (ITextEditor) page().getActiveEditor();
        IDocument document = editor.getDocumentProvider().getDocument( editor.getEditorInput() );
        assertEquals( "first", document.get() );
        document.set( "second" );
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "org.eclipse.ui.file.save", null );
        Ui.waitFor( () -> text( "containers/docs/a.txt" ).equals( "second" ) );

        docs.createManifestObject( "all", "text/plain", "docs", "a", Map.of() );
        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> item( docs, "all" ) != null );
        boolean[] warned = new boolean[ 1 ];
        Ui.onNextShell( shell -> {
            warned[ 0 ] = true;
            shell.close();
        } );
        doubleClick( docs.file( "all" ) );
        Ui.waitFor( () -> warned[ 0 ] );
    }

    @Test
    public void objectsAreCopiedBetweenContainersRenamedAndDeleted() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "logs", "keep", "" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        StorageContainer logs = service.member( "logs" );
        docs.members().fetch();

        clipboardSelection( docs.file( "a.txt" ) );
        command( "org.eclipse.ui.edit.paste", logs );
        Ui.waitFor( () -> Files.exists( storage().resolve( "containers/logs/a.txt" ) ) );

        Ui.onShell( "Rename", shell -> {
            Ui.text( shell, "Name" ).setText( "b.txt" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "org.eclipse.ui.edit.rename", docs.file( "a.txt" ) );
        Ui.waitFor( () -> Files.exists( storage().resolve( "containers/docs/b.txt" ) ) );
        assertFalse( Files.exists( storage().resolve( "containers/docs/a.txt" ) ) );

        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> item( docs, "b.txt" ) != null );
        Ui.onShell( "Delete Resource", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        command( "org.eclipse.ui.edit.delete", docs.file( "b.txt" ) );
        Ui.waitFor( () -> !Files.exists( storage().resolve( "containers/docs/b.txt" ) ) );
    }

    @Test
    public void newManifestObjectJoinsTheSegmentsOfItsContainer() throws Exception
    {
        put( "docs", "part1", "one," );
        put( "docs", "part2", "two" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );

        Ui.onShell( "New Manifest Object", shell -> {
            Ui.text( shell, "Name" ).setText( "whole.txt" );
            Ui.text( shell, "Segment prefix" ).setText( "part" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.storage.createManifestObject", docs );
        Ui.waitFor( () -> text( "metadata/docs/whole.txt" ).contains( "manifest=docs/part" ) );
        assertEquals( "one,two", read( (StorageObject) docs.file( "whole.txt" ) ) );
    }

    @Test
    public void containerEncryptionPageSavesAGeneratedKeyPairAndTheOption() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );

        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(),
            "oracle.eclipse.tools.cloud.ui.storage.containerEncryptionPropertyPage", docs );
        Ui.onNextShell( shell -> {
            Ui.click( Ui.button( shell, "Generate..." ) );
            Ui.select( shell, "Encryption", "Encrypt" );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
        } );
        dialog.open();
        IKeyPairConfig saved = service.getKeyPairConfig( "docs" );
        assertEquals( EncryptionOptions.ENCRYPT, saved.getEncryptionOption().content() );
        assertNotNull( StorageServiceDesc.getKeypair( saved.getPrivateKey().content(), saved.getPublicKey().content() ) );
        assertTrue( service.encrypts( "docs/new.txt" ) );
    }

    @Test
    public void serviceInformationPageShowsTheRestUrlAndTheQuota() throws Exception
    {
        Files.writeString( storage().resolve( "service.properties" ), "type=storage\nlabel=STORAGE\nquota=2048\n" );
        put( "docs", "a.txt", "0123456789" );
        StorageServiceDesc service = activated();

        String[] shown = new String[ 2 ];
        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(),
            "oracle.eclipse.tools.cloud.ui.storage.servicePropertyPage", service );
        Ui.onNextShell( shell -> {
            shown[ 0 ] = Ui.text( shell, "REST URL" ).getText();
            shown[ 1 ] = Ui.text( shell, "Quota" ).getText() + "/" + Ui.text( shell, "Used" ).getText();
            Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        dialog.open();
        assertEquals( service.getRestUrl(), shown[ 0 ] );
        assertTrue( shown[ 0 ].endsWith( "/" + domain + "/storage/files" ) );
        assertFalse( shown[ 1 ], shown[ 1 ].startsWith( "/" ) || shown[ 1 ].endsWith( "/" ) );
    }

    @Test
    public void archiveDroppedOnTheServiceIsUploadedEntryByEntry() throws Exception
    {
        StorageServiceDesc service = service();
        Path archive = Files.createTempDirectory( "bulk" ).resolve( "site.tar.gz" );
        for ( String name : new String[] { "web/index.html", "web/css/site.css", "data/a.csv" } )
            Files.writeString( Files.createDirectories( archive.resolveSibling( name ).getParent() ).resolve( Paths.get( name ).getFileName() ), name );
        assertEquals( 0, new ProcessBuilder( "tar", "-czf", archive.toString(), "-C", archive.getParent().toString(), "web", "data" ).start().waitFor() );

        service.bulkCopy( archive.toFile() );
        assertEquals( "web/css/site.css", Files.readString( storage().resolve( "containers/web/css/site.css" ) ) );
        assertEquals( "data/a.csv", Files.readString( storage().resolve( "containers/data/a.csv" ) ) );
    }

    @Test
    public void objectsDraggedIntoAProjectFolderAreDownloadedThere() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "docs", "sub/b.txt", "B" );
        StorageServiceDesc service = service();
        StorageContainer docs = new StorageContainer( service, "docs" );
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( "downloads" + System.nanoTime() );
        project.create( null );
        project.open( null );
        project.getFolder( "in" ).create( true, true, null );
        FolderFacade destination = (FolderFacade) Platform.getAdapterManager().getAdapter( project.getFolder( "in" ), ResourceFacade.class );

        JavaServiceFileSystemCopyJob job = new JavaServiceFileSystemCopyJob( SetFactory.<ResourceFacade>start()
            .add( docs.file( "a.txt" ) ).add( docs.folder( "sub" ) ).result(), destination, null );
        job.schedule();
        Ui.waitFor( () -> job.getResult() != null );
        IFile a = project.getFile( "in/a.txt" );
        IFile b = project.getFile( "in/sub/b.txt" );
        assertTrue( job.getResult().toString(), a.exists() && b.exists() );
        assertArrayEquals( "B".getBytes(), b.getContents().readAllBytes() );
        project.delete( true, null );
    }

    // --- the account's storage files

    private Path storage()
    {
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "files" );
    }

    private void put( String container, String key, String content ) throws Exception
    {
        Path file = storage().resolve( "containers" ).resolve( container ).resolve( key );
        Files.createDirectories( file.getParent() );
        Files.writeString( file, content );
    }

    /** The content of the service's file, "" when it is missing. */
    private String text( String path )
    {
        try
        {
            Path file = storage().resolve( path );
            return Files.exists( file ) ? Files.readString( file ) : "";
        }
        catch ( java.io.IOException e )
        {
            throw new AssertionError( e );
        }
    }

    private static String read( StorageObject object ) throws Exception
    {
        try ( InputStream in = object.content() )
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo( out );
            return out.toString( StandardCharsets.UTF_8 );
        }
    }

    private static KeyPair keyPair() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
        generator.initialize( 2048 );
        return generator.generateKeyPair();
    }

    // --- the view

    private StorageServiceDesc service()
    {
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        view.getViewer().expandAll();
        Ui.waitFor( () -> connection.services().available() && item( connection, "STORAGE" ) != null );
        return (StorageServiceDesc) connection.services().content().get( 0 );
    }

    /** The service, activated and expanded, with its containers shown. */
    private StorageServiceDesc activated()
    {
        StorageServiceDesc service = service();
        doubleClick( service );
        Ui.waitFor( () -> service.members().available() && labels( service ).size() == service.members().content().size() );
        return service;
    }

    private List<String> labels( Object element )
    {
        TreeItem item = item( element );
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private TreeItem item( Object parent, String label )
    {
        TreeItem item = item( parent );
        return item == null ? null : Arrays.stream( item.getItems() ).filter( i -> i.getText().equals( label ) ).findFirst().orElse( null );
    }

    private TreeItem item( Object element )
    {
        Ui.settle();
        return find( view.getViewer().getTree().getItems(), element );
    }

    private static TreeItem find( TreeItem[] items, Object element )
    {
        for ( TreeItem item : items )
        {
            if ( element.equals( item.getData() ) )
                return item;
            TreeItem found = find( item.getItems(), element );
            if ( found != null )
                return found;
        }
        return null;
    }

    private void select( Object element )
    {
        view.getViewer().setSelection( new StructuredSelection( element ) );
        page().activate( view );
    }

    private void doubleClick( Object element )
    {
        select( element );
        Event event = new Event();
        event.item = view.getViewer().getTree().getSelection()[ 0 ];
        view.getViewer().getTree().notifyListeners( SWT.DefaultSelection, event );
        Ui.settle();
    }

    private static void clipboard( Transfer transfer, Object data )
    {
        Clipboard clipboard = new Clipboard( Display.getDefault() );
        clipboard.setContents( new Object[] { data }, new Transfer[] { transfer } );
        clipboard.dispose();
    }

    /** Copies the element the way the view's Copy does. */
    private void clipboardSelection( Object element )
    {
        command( "org.eclipse.ui.edit.copy", element );
    }

    private void command( String id, Object selection )
    {
        Ui.settle();
        select( selection );
        command( id );
    }

    /** Runs the command on the view's selection, in the view's shell. */
    private void command( String id )
    {
        try
        {
            IHandlerService handlers = PlatformUI.getWorkbench().getService( IHandlerService.class );
            IEvaluationContext context = handlers.createContextSnapshot( true );
            context.addVariable( ISources.ACTIVE_SHELL_NAME, view.getSite().getShell() );
            handlers.executeCommandInContext( new ParameterizedCommand(
                PlatformUI.getWorkbench().getService( ICommandService.class ).getCommand( id ), null ), null, context );
        }
        catch ( Exception e )
        {
            throw new AssertionError( e );
        }
        Ui.settle();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
