/*
 * The storage service jobs on accounts of the local cloud: activate and browse, create containers,
 * the container, object and service property pages, key pair export and load, upload (pasted or
 * dropped, with the encryption prompt), open and save, delete, rename, copy, bulk copy and download;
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
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IManifestObjectProperties;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemOpenActionHandler;
import oracle.eclipse.tools.cloud.ui.profile.CloudPasteCommandState;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileDropAdapterAssistant;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.ProjectExplorerCloudDropAssistant;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphirePart;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.def.FormComponentDef;
import org.eclipse.sapphire.ui.forms.FormComponentPart;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.sapphire.ui.forms.swt.SapphireForm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.services.ISourceProviderService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Runs in the workbench, where each test shows the cloud profile view and creates a new local
 * storage account.
 */
@RunWith( WorkbenchRunner.class )
public class StorageJobsTest
{
    /**
     * The view under test; it is shown before each test and hidden after it.
     */
    private CloudProfileView view;
    /**
     * Domain returned by Cloud.account; storage() uses it to locate the account's files on disk,
     * and the information page test expects it inside the REST URL.
     */
    private String domain;

    @Before
    public void showView() throws Exception
    {
        // Showing the view before the account is created lets service() find the new connection's
        // items in this view's tree.
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        // The account description is passed to Cloud.account exactly as written.
        domain = Cloud.account( "files=storage" );
    }

    @After
    public void removeConnections()
    {
        // Passing false closes the editors without asking to save, so a leftover dirty editor
        // cannot block teardown with a prompt.
        page().closeAllEditors( false );
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void doubleClickActivatesTheServiceAndShowsContainersFoldersAndObjects() throws Exception
    {
        // Objects are written straight into the account's folder on disk; the key "sub/b.txt"
        // produces a folder "sub" holding b.txt inside container docs.
        put( "docs", "a.txt", "A" );
        put( "docs", "sub/b.txt", "B" );
        put( "logs", "x.log", "X" );
        StorageServiceDesc service = service();

        // A double-click activates the service; the containers appear in the tree only after that.
        doubleClick( service );
        Ui.waitFor( () -> labels( service ).equals( List.of( "docs", "logs" ) ) );
        StorageContainer docs = (StorageContainer) item( service, "docs" ).getData();
        view.getViewer().setExpandedState( docs, true );
        // The size check together with containsAll accepts the folder and the object in either
        // order.
        Ui.waitFor( () -> labels( docs ).size() == 2 && labels( docs ).containsAll( List.of( "sub", "a.txt" ) ) );
        Object sub = item( docs, "sub" ).getData();
        view.getViewer().setExpandedState( sub, true );
        Ui.waitFor( () -> labels( sub ).equals( List.of( "b.txt" ) ) );
    }

    @Test
    public void aClosedViewLeavesNoListenerOnTheListsItShowedOrFailedToFetch() throws Exception
    {
        put( "docs", "sub/b.txt", "B" );
        put( "gone", "x", "" );
        // activated() returns once every container is shown, so member() can resolve both names.
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        StorageContainer gone = service.member( "gone" );
        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> item( docs, "sub" ) != null );
        FolderFacade sub = (FolderFacade) item( docs, "sub" ).getData();
        view.getViewer().setExpandedState( sub, true );
        Ui.waitFor( () -> item( sub, "b.txt" ) != null );
        // Removing the container's only file and then its folder on disk, after docs has been
        // listed, makes the later fetch of gone fail, which covers a list the view failed to
        // fetch.
        Files.delete( storage().resolve( "containers/gone/x" ) );
        Files.delete( storage().resolve( "containers/gone" ) );
        view.getViewer().setExpandedState( gone, true );
        Ui.waitFor( () -> gone.members().fetchFailed() );

        // A listener left on a list would refresh the disposed tree, which throws.
        page().hideView( view );
        // Covers all four kinds of list the view has shown: a folder, a container whose fetch
        // failed, a container that was listed, and the service.
        for ( FolderFacade.Members members : List.of( sub.members(), gone.members(), docs.members(), service.members() ) )
            members.fetch();
    }

    @Test
    public void newContainerIsCreatedAndSelectedAndATakenNameIsRefused() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();
        // The create command works on the selection, so the service must be selected first.
        select( service );

        // The handler is registered before the command runs, because the command opens the New
        // dialog.
        Ui.onShell( "New", shell -> {
            Ui.text( shell, "Name" ).setText( "logs" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        Ui.command( view, "oracle.eclipse.tools.cloud.ui.storage.createContainer" );
        // The new container appears in the tree next to the existing one, in the order docs, logs.
        Ui.waitFor( () -> labels( service ).equals( List.of( "docs", "logs" ) ) );
        assertTrue( Files.isDirectory( storage().resolve( "containers/logs" ) ) );

        select( service );
        // A one-element array records, from inside the nested handler, that the refusal dialog
        // appeared.
        boolean[] refused = new boolean[ 1 ];
        Ui.onShell( "New", shell -> {
            Ui.text( shell, "Name" ).setText( "docs" );
            // Registered inside the New dialog's handler, so it waits for the error dialog that
            // pressing OK with the taken name "docs" produces.
            Ui.onShell( "Already Exists", error -> {
                refused[ 0 ] = true;
                error.close();
            } );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        Ui.command( view, "oracle.eclipse.tools.cloud.ui.storage.createContainer" );
        Ui.waitFor( () -> refused[ 0 ] );
    }

    @Test
    public void anObjectUploadedWithAKeyPairIsStoredEncryptedAndReadsBackOnlyWithThatPair() throws Exception
    {
        put( "docs", "keep", "" );
        StorageServiceDesc service = service();
        // The container is built directly, without the view, because this test drives upload and
        // read through the API.
        StorageContainer docs = new StorageContainer( service, "docs" );
        KeyPair pair = keyPair();
        // With a pair cached under "docs", upload encrypts; the same cache is what read uses to
        // decrypt.
        service.cacheKeyPairs( "docs", pair );

        docs.upload( "secret.txt", new ByteArrayInputStream( "top secret".getBytes( StandardCharsets.UTF_8 ) ) );
        byte[] stored = Files.readAllBytes( storage().resolve( "containers/docs/secret.txt" ) );
        // ISO_8859_1 maps each byte to one char, so this looks for the plain text in the raw
        // stored bytes without any decoding errors.
        assertFalse( new String( stored, StandardCharsets.ISO_8859_1 ).contains( "top secret" ) );
        StorageObject secret = (StorageObject) docs.file( "secret.txt" );
        assertTrue( secret.isEncrypted() );
        // Reading through the object decrypts with the cached pair and returns the original text.
        assertEquals( "top secret", read( secret ) );

        // Replaces the cached pair with a newly generated one, so the next read must fail.
        service.cacheKeyPairs( "docs", keyPair() );
        try
        {
            read( secret );
            fail( "Read with another key pair." );
        }
        catch ( RuntimeException e )
        {
            // The security failure surfaces as the cause of a RuntimeException thrown out of
            // read().
            assertTrue( e.getCause() instanceof StorageServiceDesc.SecurityConfigException );
        }
        // With no pair cached at all, reading fails with the same cause as a wrong pair.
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
        // ALWAYS_ASK makes the paste open the Encryption Key Pair prompt that the handler below
        // answers.
        service.getConfig().setEncryptionOption( EncryptionOptions.ALWAYS_ASK );
        Path local = Files.writeString( Files.createTempDirectory( "upload" ).resolve( "notes.txt" ), "my notes" );
        StorageContainer docs = service.member( "docs" );
        // Puts the local file's path on the system clipboard as a file transfer, then enables the
        // paste source provider so the paste command can run on the view.
        clipboard( FileTransfer.getInstance(), new String[] { local.toString() } );
        ( (CloudPasteCommandState) PlatformUI.getWorkbench().getService( ISourceProviderService.class )
            .getSourceProvider( "oracle.eclipse.tools.cloud.sourceprovider.active" ) ).setEnabled( true );

        // Answers the prompt: encrypt, generate a new pair and save it for the container, which
        // getKeyPairConfig("docs") checks afterwards.
        Ui.onShell( "Encryption Key Pair", shell -> {
            Ui.select( shell, "Encryption choice", "Encrypt objects" );
            Ui.click( Ui.button( shell, "Generate..." ) );
            Ui.select( shell, "Save key pair", "Save for the container" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "org.eclipse.ui.edit.paste", docs );
        Path stored = storage().resolve( "containers/docs/notes.txt" );
        // The upload writes the object's file and its metadata file, and each is waited for
        // separately.
        Ui.waitFor( () -> Files.exists( stored ) );
        // The metadata file mentions "crypt-key" only once the object has been stored encrypted.
        Ui.waitFor( () -> text( "metadata/docs/notes.txt" ).contains( "crypt-key" ) );
        assertNotNull( service.getKeyPairConfig( "docs" ).getPrivateKey().content() );
        // Reading decrypts with the pair saved for the container in the prompt.
        assertEquals( "my notes", read( (StorageObject) docs.file( "notes.txt" ) ) );
    }

    @Test
    public void openedTextObjectIsSavedBackAndAManifestObjectIsNotOpened() throws Exception
    {
        put( "docs", "a.txt", "first" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        // The members are fetched first so that file() can find a.txt among them.
        docs.members().fetch();
        StorageObject a = (StorageObject) docs.file( "a.txt" );

        select( a );
        // The open command works on the selected object and opens it in a text editor.
        Ui.command( view, "oracle.eclipse.tools.cloud.ui.fileSystem.open" );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        ITextEditor editor = (ITextEditor) page().getActiveEditor();
        IDocument document = editor.getDocumentProvider().getDocument( editor.getEditorInput() );
        assertEquals( "first", document.get() );
        document.set( "second" );
        // Runs the workbench's Save command on the active editor, which writes the document back
        // to the object.
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "org.eclipse.ui.file.save", null );
        // Waits until the file on disk holds the edited text.
        Ui.waitFor( () -> text( "containers/docs/a.txt" ).equals( "second" ) );

        // A manifest object "all" over segments in docs with prefix "a", which the open path must
        // warn about instead of opening.
        docs.createManifestObject( "all", "text/plain", "docs", "a", Map.of() );
        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> item( docs, "all" ) != null );
        boolean[] warned = new boolean[ 1 ];
        // Whatever shell opens next counts as the warning, and is closed so the test can go on.
        Ui.onNextShell( shell -> {
            warned[ 0 ] = true;
            shell.close();
        } );
        doubleClick( docs.file( "all" ) );
        Ui.waitFor( () -> warned[ 0 ] );
    }

    @Test
    public void openingAnEncryptedObjectAsksForItsKeyPairFirst() throws Exception
    {
        put( "docs", "keep", "" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        KeyPair pair = keyPair();
        // The object is uploaded encrypted with this pair, and the pair is then dropped from the
        // cache, so opening must ask for it.
        service.cacheKeyPairs( "docs", pair );
        docs.upload( "secret.txt", new ByteArrayInputStream( "top secret".getBytes( StandardCharsets.UTF_8 ) ) );
        service.removeKeyPairsFromCache( "docs" );
        // Metadata set on the stored object; the write-back on close must keep it.
        service.getConnection().updateObjectMetadata( "docs", "secret.txt", "Color", "blue" );
        // Fetched after the metadata change, so the listed object reflects it.
        docs.members().fetch();

        // The prompt takes both keys as Base64 of their encoded forms, the same form askAlways
        // writes into the service config.
        Ui.onShell( "Decryption Key Pair", shell -> {
            Ui.text( shell, "Private key" ).setText( Base64.getEncoder().encodeToString( pair.getPrivate().getEncoded() ) );
            Ui.text( shell, "Public key" ).setText( Base64.getEncoder().encodeToString( pair.getPublic().getEncoded() ) );
            Ui.select( shell, "Save key pair", "Save for this object" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.fileSystem.open", docs.file( "secret.txt" ) );
        Ui.waitFor( () -> page().getActiveEditor() instanceof ITextEditor );
        ITextEditor editor = (ITextEditor) page().getActiveEditor();
        assertEquals( "top secret", editor.getDocumentProvider().getDocument( editor.getEditorInput() ).get() );
        // "Save for this object" stores the pair under the object's path, container and name
        // joined by a slash.
        assertNotNull( service.getKeyPairConfig( "docs/secret.txt" ) );

        // Closing the editor writes the object back: it keeps its metadata and reads back as stored.
        StorageObject secret = (StorageObject) JavaServiceFileSystemOpenActionHandler.getCloudFile( editor.getEditorInput() );
        // A snapshot of the metadata before closing; a change to it shows the write-back has
        // happened.
        String stored = text( "metadata/docs/secret.txt" );
        page().closeEditor( editor, false );
        Ui.waitFor( () -> !text( "metadata/docs/secret.txt" ).equals( stored ) );
        // Metadata keys are stored in the properties file with a "meta." prefix.
        assertEquals( "blue", properties( "metadata/docs/secret.txt" ).getProperty( "meta.Color" ) );
        assertEquals( "top secret", read( secret ) );
    }

    @Test
    public void workspaceFileDroppedOnAContainerIsUploaded() throws Exception
    {
        put( "docs", "keep", "" );
        StorageServiceDesc service = activated();
        // DO_NOT_ENCRYPT keeps the drop from opening any encryption prompt.
        service.getConfig().setEncryptionOption( EncryptionOptions.DO_NOT_ENCRYPT );
        IProject project = project();
        IFile notes = project.getFile( "notes.txt" );
        notes.create( new ByteArrayInputStream( "my notes".getBytes() ), true, null );

        // Ui.drop returns whether the view's drop assistant accepted the workspace file on the
        // container.
        assertTrue( Ui.drop( view.getViewer(), service.member( "docs" ), CloudProfileDropAdapterAssistant.class, notes ) );
        Ui.waitFor( () -> text( "containers/docs/notes.txt" ).equals( "my notes" ) );
        project.delete( true, null );
    }

    @Test
    public void objectsAreCopiedBetweenContainersRenamedAndDeleted() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "logs", "keep", "" );
        StorageServiceDesc service = activated();
        // Gives the service ALWAYS_ASK with a stored key pair before any copy runs.
        askAlways( service );
        StorageContainer docs = service.member( "docs" );
        StorageContainer logs = service.member( "logs" );
        // Fetched so docs.file("a.txt") finds the object for the copy and rename commands.
        docs.members().fetch();

        // Copies the object through the view's Copy command, so the paste on logs reads it from
        // the clipboard.
        clipboardSelection( docs.file( "a.txt" ) );
        command( "org.eclipse.ui.edit.paste", logs );
        Ui.waitFor( () -> text( "containers/logs/a.txt" ).equals( "A" ) );

        Ui.onShell( "Rename", shell -> {
            Ui.text( shell, "Name" ).setText( "b.txt" );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        command( "org.eclipse.ui.edit.rename", docs.file( "a.txt" ) );
        // The rename both writes b.txt and removes a.txt on disk, and both are waited for.
        Ui.waitFor( () -> text( "containers/docs/b.txt" ).equals( "A" ) && !Files.exists( storage().resolve( "containers/docs/a.txt" ) ) );

        // Expanding docs makes b.txt a tree item, which the delete command needs in order to
        // select it.
        view.getViewer().setExpandedState( docs, true );
        Ui.waitFor( () -> item( docs, "b.txt" ) != null );
        Ui.onShell( "Delete Resource", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        command( "org.eclipse.ui.edit.delete", docs.file( "b.txt" ) );
        Ui.waitFor( () -> !Files.exists( storage().resolve( "containers/docs/b.txt" ) ) );
    }

    @Test
    public void newManifestObjectJoinsTheSegmentsOfItsContainer() throws Exception
    {
        // Two segments share the prefix "part"; joined in name order they read "one,two".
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
        // The manifest's metadata records its segments as container/prefix, here "docs/part".
        Ui.waitFor( () -> text( "metadata/docs/whole.txt" ).contains( "manifest=docs/part" ) );
        assertEquals( "one,two", read( (StorageObject) docs.file( "whole.txt" ) ) );
    }

    @Test
    public void containerEncryptionPageSavesAGeneratedKeyPairAndTheOption() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();

        // The page generates a pair, sets Encrypt and is applied and closed by page().
        page( "containerEncryptionPropertyPage", service.member( "docs" ), shell -> {
            Ui.click( Ui.button( shell, "Generate..." ) );
            Ui.select( shell, "Encryption", "Encrypt" );
        } );
        IKeyPairConfig saved = service.getKeyPairConfig( "docs" );
        assertEquals( EncryptionOptions.ENCRYPT, saved.getEncryptionOption().content() );
        // getKeypair rebuilds a pair from the saved key strings; a non-null result shows the saved
        // keys are usable.
        assertNotNull( StorageServiceDesc.getKeypair( saved.getPrivateKey().content(), saved.getPublicKey().content() ) );
        // With ENCRYPT saved for docs, a new object path inside that container is reported as
        // encrypted.
        assertTrue( service.encrypts( "docs/new.txt" ) );

        // Opened again with the full-length keys, the page's buttons stay inside the dialog.
        boolean[] inside = new boolean[ 1 ];
        // Each button's right edge in display coordinates, toDisplay(width, 0), must not pass the
        // shell's right edge, bounds.x plus bounds.width.
        page( "containerEncryptionPropertyPage", service.member( "docs" ), shell -> inside[ 0 ] = Arrays.stream( new String[] { "Generate...", "Apply" } )
            .map( b -> Ui.button( shell, b ) ).allMatch( b -> b.toDisplay( b.getSize().x, 0 ).x <= shell.getBounds().x + shell.getBounds().width ) );
        assertTrue( inside[ 0 ] );
    }

    @Test
    public void containerMetadataAndAccessPagesWriteTheirChangesAndAGoneContainerShowsNotFound() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "old", "x", "" );
        // Container metadata lives in a properties file next to the container folder, with keys
        // prefixed "meta.".
        Files.writeString( storage().resolve( "containers/docs.properties" ), "meta.Owner=alice\nmeta.Team=web\n" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );

        // Closes any Error dialog that opens while the following pages run.
        Ui.onShell( "Error", Shell::close );
        // Owner is changed to bob, Team is removed, color=red is added, and size is added with no
        // value.
        page( "containerPropertyPage", docs, shell -> {
            row( shell, "Owner" );
            Ui.text( shell, "Value" ).setText( "bob" );
            row( shell, "Team" );
            Ui.click( Ui.button( shell, "Remove" ) );
            Ui.click( Ui.button( shell, "Add" ) );
            Ui.text( shell, "Name" ).setText( "color" );
            Ui.text( shell, "Value" ).setText( "red" );
            // A row without a value is not written, and the rows after it still are.
            Ui.click( Ui.button( shell, "Add" ) );
            Ui.text( shell, "Name" ).setText( "size" );
        } );
        page( "containerAccessControlPropertyPage", docs, shell -> {
            Ui.click( Ui.button( shell, "Add" ) );
            Ui.select( shell, "Access", "Read and write" );
            Ui.text( shell, "Referer" ).setText( ".r:*" );
        } );
        Properties saved = properties( "containers/docs.properties" );
        // Expected "bob null red null": Team was removed, size had no value so it is not written,
        // and names are stored capitalized with the "meta." prefix.
        assertEquals( "bob null red null", saved.getProperty( "meta.Owner" ) + " " + saved.getProperty( "meta.Team" ) + " " + saved.getProperty( "meta.Color" ) + " " + saved.getProperty( "meta.Size" ) );
        // One access row with referer ".r:*" and "Read and write" is written to both the read and
        // the write property.
        assertEquals( ".r:* .r:*", saved.getProperty( "read" ) + " " + saved.getProperty( "write" ) );

        // The file goes first, so the folder is empty when it is deleted.
        Files.delete( storage().resolve( "containers/old/x" ) );
        Files.delete( storage().resolve( "containers/old" ) );
        boolean[] notFound = new boolean[ 1 ];
        // A page opened on a container that no longer exists shows no Add button, and the tree
        // then drops that container.
        page( "containerPropertyPage", service.member( "old" ), shell -> notFound[ 0 ] = Ui.button( shell, "Add" ) == null );
        assertTrue( notFound[ 0 ] );
        Ui.waitFor( () -> labels( service ).equals( List.of( "docs" ) ) );
    }

    @Test
    public void objectMetadataEncryptionAndManifestPagesWriteTheirChanges() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "docs", "part1", "x" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        // The manifest "all" starts with metadata Color=red, which the manifest page edits below.
        docs.createManifestObject( "all", "text/plain", "docs", "part", Map.of( "Color", "red" ) );
        docs.members().fetch();
        StorageObject a = (StorageObject) docs.file( "a.txt" );

        // As on the container page, size has no value and is not written, while color=red is
        // stored as meta.Color.
        page( "objectPropertyPage", a, shell -> {
            Ui.click( Ui.button( shell, "Add" ) );
            Ui.text( shell, "Name" ).setText( "size" );
            Ui.click( Ui.button( shell, "Add" ) );
            Ui.text( shell, "Name" ).setText( "color" );
            Ui.text( shell, "Value" ).setText( "red" );
        } );
        assertEquals( "red", properties( "metadata/docs/a.txt" ).getProperty( "meta.Color" ) );
        // Generate on the object's security page saves a pair under the object's path.
        page( "objectSecurityPropertyPage", a, shell -> Ui.click( Ui.button( shell, "Generate..." ) ) );
        IKeyPairConfig keys = service.getKeyPairConfig( "docs/a.txt" );
        assertNotNull( StorageServiceDesc.getKeypair( keys.getPrivateKey().content(), keys.getPublicKey().content() ) );
        // The renamed manifest object gets the metadata edited with it.
        page( "manifestObjectPropertyPage", docs.file( "all" ), shell -> {
            Ui.text( shell, "Name" ).setText( "whole" );
            Ui.text( shell, "Segment prefix" ).setText( "a." );
            row( shell, "Color" );
            Ui.text( shell, "Value" ).setText( "blue" );
        } );
        // The renamed manifest's metadata records its new segment prefix.
        assertTrue( text( "metadata/docs/whole" ).contains( "manifest=docs/a." ) );
        assertEquals( "blue", properties( "metadata/docs/whole" ).getProperty( "meta.Color" ) );
        // The rename removes the old name's metadata file.
        assertFalse( Files.exists( storage().resolve( "metadata/docs/all" ) ) );
    }

    @Test
    public void objectManifestAndContainerEncryptionPagesShowAFailedOkAndStayOpen() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "docs", "part1", "x" );
        put( "logs", "keep", "" );
        StorageServiceDesc service = activated();
        StorageContainer docs = service.member( "docs" );
        docs.createManifestObject( "all", "text/plain", "docs", "part", Map.of() );
        docs.members().fetch();

        // Each call deletes the files behind the page before OK is pressed, so applying must fail.
        assertTrue( failedOk( "objectPropertyPage", docs.file( "a.txt" ), "containers/docs/a.txt" ) );
        assertTrue( failedOk( "manifestObjectPropertyPage", docs.file( "all" ), "containers/docs/all" ) );
        // The container's only file is deleted first, so its folder is empty when it is deleted in
        // turn.
        assertTrue( failedOk( "containerEncryptionPropertyPage", service.member( "logs" ), "containers/logs/keep", "containers/logs" ) );
    }

    /**
     * The service's key pair, generated in its encryption page, exported there as .der files and
     * loaded back by the load actions, whose browse() the test answers instead of the native file dialog.
     */
    @Test
    public void serviceEncryptionPageSavesTheDefaultKeyPairWhichExportsAsDerFilesAndLoadsBack() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();
        // A temporary folder receives the exported key files, which the load handlers then read
        // back.
        Path folder = Files.createTempDirectory( "keys" );

        page( "serviceEncryptionPropertyPage", service, shell -> {
            Ui.click( Ui.button( shell, "Generate..." ) );
            Ui.select( shell, "Encryption", "Encrypt" );
            // Registered before the Export button is pressed, since pressing it opens the export
            // dialog.
            Ui.onShell( "Export Key Pair", export -> {
                Ui.text( export, "Folder" ).setText( folder.toString() );
                Ui.click( Ui.button( export, "OK" ) );
            } );
            Ui.click( Ui.button( shell, "Export Key Pair..." ) );
        } );
        IStorageServiceConfig config = service.getConfig();
        assertEquals( EncryptionOptions.ENCRYPT, config.getEncryptionOption().content() );
        assertTrue( service.encrypts( "docs/new.txt" ) );

        // A child shell of the view's shell hosts the form that the load actions run in.
        Shell shell = new Shell( view.getSite().getShell() );
        // A new, empty key pair model that the two load actions fill in.
        IKeyPairConfig loaded = IKeyPairConfig.TYPE.instantiate();
        // The form is built from the "StorageService" definition's "ObjectEncryptionProperties"
        // form, located relative to LoadPrivateKeyActionHandler.
        SapphireForm form = new SapphireForm( shell, loaded,
            DefinitionLoader.context( LoadPrivateKeyActionHandler.class ).sdef( "StorageService" ).form( "ObjectEncryptionProperties" ) );
        // browse() is overridden to return the exported private key file in the folder instead of
        // opening a native file dialog.
        load( form, "LoadPrivateKey", new LoadPrivateKeyActionHandler()
        {
            protected String browse( Presentation context )
            {
                return folder.resolve( "new-PrivateKey.der" ).toString();
            }
        } );
        // Same for the public key file.
        load( form, "LoadPublicKey", new LoadPublicKeyActionHandler()
        {
            protected String browse( Presentation context )
            {
                return folder.resolve( "new-PublicKey.der" ).toString();
            }
        } );
        // Disposed before the checks, since the loaded keys are read from the model and not from
        // the form.
        shell.dispose();
        // The loaded keys must equal the keys saved in the service config by the page.
        assertEquals( config.getPrivateKey().content(), loaded.getPrivateKey().content() );
        assertEquals( config.getPublicKey().content(), loaded.getPublicKey().content() );
    }

    @Test
    public void manifestNameIsRefusedWithASlashOrWhenTakenInTheSegmentContainer() throws Exception
    {
        put( "docs", "a.txt", "A" );
        StorageServiceDesc service = activated();
        service.member( "docs" ).members().fetch();
        // The manifest properties model is used without any UI, with the service and the segment
        // container set directly.
        IManifestObjectProperties manifest = IManifestObjectProperties.TYPE.instantiate();
        manifest.setStorageService( service );
        manifest.setSegmentContainer( "docs" );
        manifest.getPrefix().write( "a" );

        // Only "b.txt" is valid: "a.txt" is already taken in docs, and "a/b" contains a slash.
        for ( String name : new String[] { "b.txt", "a.txt", "a/b" } )
        {
            manifest.getName().write( name );
            // The name is the assertion message, so a failure shows which name gave the wrong
            // validation result.
            assertEquals( name, name.equals( "b.txt" ), manifest.getName().validation().ok() );
        }
    }

    @Test
    public void serviceInformationPageShowsTheRestUrlAndTheQuota() throws Exception
    {
        // The service description gives a quota of 2048.
        Files.writeString( storage().resolve( "service.properties" ), "type=storage\nlabel=STORAGE\nquota=2048\n" );
        put( "docs", "a.txt", "0123456789" );
        StorageServiceDesc service = activated();

        // shown[0] holds the REST URL and shown[1] holds "quota/used".
        String[] shown = new String[ 2 ];
        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(),
            "oracle.eclipse.tools.cloud.ui.storage.servicePropertyPage", service );
        // Registered before open(), which blocks until the dialog is closed by pressing Cancel.
        Ui.onNextShell( shell -> {
            shown[ 0 ] = Ui.text( shell, "REST URL" ).getText();
            shown[ 1 ] = Ui.text( shell, "Quota" ).getText() + "/" + Ui.text( shell, "Used" ).getText();
            Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        dialog.open();
        assertEquals( service.getRestUrl(), shown[ 0 ] );
        assertTrue( shown[ 0 ].endsWith( "/" + domain + "/storage/files" ) );
        // Neither side of the slash may be empty; shown[1] is the failure message.
        assertFalse( shown[ 1 ], shown[ 1 ].startsWith( "/" ) || shown[ 1 ].endsWith( "/" ) );
    }

    @Test
    public void archiveDroppedOnTheServiceIsUploadedEntryByEntry() throws Exception
    {
        StorageServiceDesc service = service();
        askAlways( service );
        IProject project = project();
        Path folder = Files.createTempDirectory( "bulk" );
        // Each file's content is its own relative path, so the content identifies the archive
        // entry it came from.
        for ( String name : new String[] { "web/index.html", "web/css/site.css", "data/a.csv" } )
            Files.writeString( Files.createDirectories( folder.resolve( name ).getParent() ).resolve( Paths.get( name ).getFileName() ), name );
        IFile archive = project.getFile( "site.tar.gz" );
        // Builds a gzipped tar of the folders web and data with the external tar command; exit
        // code 0 means it succeeded.
        assertEquals( 0, new ProcessBuilder( "tar", "-czf", archive.getLocation().toString(), "-C", folder.toString(), "web", "data" ).start().waitFor() );
        // The archive was written outside the workspace API, so a refresh is needed before it can
        // be dropped.
        project.refreshLocal( IProject.DEPTH_INFINITE, null );

        // The project's .project file is not an archive, and the drop is refused.
        assertFalse( Ui.drop( view.getViewer(), service, CloudProfileDropAdapterAssistant.class, project.getFile( ".project" ) ) );
        assertTrue( Ui.drop( view.getViewer(), service, CloudProfileDropAdapterAssistant.class, archive ) );
        // Each top-level folder of the archive becomes a container: data/a.csv becomes object
        // a.csv in container data.
        Ui.waitFor( () -> text( "containers/data/a.csv" ).equals( "data/a.csv" ) );
        // Deeper paths stay in the object key: web/css/site.css becomes key css/site.css in
        // container web.
        assertEquals( "web/css/site.css", Files.readString( storage().resolve( "containers/web/css/site.css" ) ) );
        project.delete( true, null );
    }

    @Test
    public void objectsDraggedIntoAProjectFolderAreDownloadedThere() throws Exception
    {
        put( "docs", "a.txt", "A" );
        put( "docs", "sub/b.txt", "B" );
        StorageServiceDesc service = service();
        // The container is built directly, without the view; the drop is onto the Project
        // Explorer.
        StorageContainer docs = new StorageContainer( service, "docs" );
        IProject project = project();
        project.getFolder( "in" ).create( true, true, null );
        CommonNavigator explorer = (CommonNavigator) page().showView( IPageLayout.ID_PROJECT_EXPLORER );

        // Drops a file and a folder together; the folder arrives with its contents, so b.txt lands
        // at in/sub/b.txt.
        assertTrue( Ui.drop( explorer.getCommonViewer(), project.getFolder( "in" ), ProjectExplorerCloudDropAssistant.class,
            docs.file( "a.txt" ), docs.folder( "sub" ) ) );
        IFile b = project.getFile( "in/sub/b.txt" );
        Ui.waitFor( () -> project.getFile( "in/a.txt" ).exists() && b.exists() );
        assertArrayEquals( "B".getBytes(), b.getContents().readAllBytes() );
        page().hideView( explorer );
        project.delete( true, null );
    }

    // --- the account's storage files

    private Path storage()
    {
        // The local cloud folder comes from a system property, followed by the account domain,
        // "services" and the service name "files".
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "files" );
    }

    private void put( String container, String key, String content ) throws Exception
    {
        // Objects live under containers/<container>/<key>, with the key's slashes becoming
        // subfolders.
        Path file = storage().resolve( "containers" ).resolve( container ).resolve( key );
        Files.createDirectories( file.getParent() );
        Files.writeString( file, content );
    }

    /** The content of the service's file, "" when it is missing. */
    private String text( String path )
    {
        // The checked IOException is rethrown as an AssertionError, so callers need no throws
        // clause.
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

    private Properties properties( String path ) throws Exception
    {
        Properties p = new Properties();
        // A missing file reads as "", which gives empty properties, so every getProperty returns
        // null.
        p.load( new StringReader( text( path ) ) );
        return p;
    }

    private static String read( StorageObject object ) throws Exception
    {
        // try-with-resources closes the content stream; a decryption failure from content()
        // propagates to the caller.
        try ( InputStream in = object.content() )
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo( out );
            // The bytes are decoded as UTF-8, matching how the tests upload text.
            return out.toString( StandardCharsets.UTF_8 );
        }
    }

    /** Sets the service's option to "Always ask", with a key pair that an upload could be encrypted with. */
    private static void askAlways( StorageServiceDesc service ) throws Exception
    {
        // The keys are stored in the config as Base64 of their encoded forms.
        KeyPair pair = keyPair();
        service.getConfig().setEncryptionOption( EncryptionOptions.ALWAYS_ASK );
        service.getConfig().setPrivateKey( Base64.getEncoder().encodeToString( pair.getPrivate().getEncoded() ) );
        service.getConfig().setPublicKey( Base64.getEncoder().encodeToString( pair.getPublic().getEncoded() ) );
    }

    private static KeyPair keyPair() throws Exception
    {
        // A new 2048-bit RSA pair on each call.
        KeyPairGenerator generator = KeyPairGenerator.getInstance( "RSA" );
        generator.initialize( 2048 );
        return generator.generateKeyPair();
    }

    private static IProject project() throws Exception
    {
        // System.nanoTime makes each project name unique, so repeated calls do not clash.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( "storage" + System.nanoTime() );
        project.create( null );
        project.open( null );
        return project;
    }

    // --- the view

    private StorageServiceDesc service()
    {
        // Connects the account, refreshes the view and expands the tree, then waits until the
        // services are fetched and a STORAGE item is shown.
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        view.getViewer().expandAll();
        Ui.waitFor( () -> connection.services().available() && item( connection, "STORAGE" ) != null );
        // The account has only the storage service, so the first service is returned.
        return (StorageServiceDesc) connection.services().content().get( 0 );
    }

    /** The service, activated and expanded, with its containers shown. */
    private StorageServiceDesc activated()
    {
        StorageServiceDesc service = service();
        doubleClick( service );
        // Waits until the tree shows one child for each container the service lists.
        Ui.waitFor( () -> service.members().available() && labels( service ).size() == service.members().content().size() );
        return service;
    }

    private List<String> labels( Object element )
    {
        TreeItem item = item( element );
        // An element not in the tree gives an empty list rather than null.
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private TreeItem item( Object parent, String label )
    {
        TreeItem item = item( parent );
        // Returns the first child item with that text, or null when the parent or the label is not
        // shown.
        return item == null ? null : Arrays.stream( item.getItems() ).filter( i -> i.getText().equals( label ) ).findFirst().orElse( null );
    }

    private TreeItem item( Object element )
    {
        // Processes pending UI events first, so the tree reflects the latest refresh.
        Ui.settle();
        return find( view.getViewer().getTree().getItems(), element );
    }

    /**
     * Depth-first search over the tree's items; returns the first item whose data equals the
     * element, or null if none does.
     */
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
        Ui.select( view.getViewer(), element );
        // Activates the view, so that commands run afterwards are handled by it.
        page().activate( view );
    }

    private void doubleClick( Object element )
    {
        select( element );
        // A DefaultSelection event on the selected item is what the tree receives on a
        // double-click.
        Event event = new Event();
        event.item = view.getViewer().getTree().getSelection()[ 0 ];
        view.getViewer().getTree().notifyListeners( SWT.DefaultSelection, event );
        // Lets the handlers triggered by the event run before returning.
        Ui.settle();
    }

    private static void clipboard( Transfer transfer, Object data )
    {
        // Opens a clipboard, sets a single item of the given transfer type, then disposes the
        // clipboard object.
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
        // Settles pending events, selects the element and activates the view before running the
        // command on it.
        Ui.settle();
        select( selection );
        page().activate( view );
        Ui.command( view, id );
    }

    /** Opens the property page on the element, lets the action fill it in, and presses Apply and Close. */
    private void page( String id, Object element, Consumer<Shell> action )
    {
        // The page id is appended to the storage pages' common prefix.
        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.storage." + id, element );
        // Registered before open(), which blocks until Apply and Close shuts the dialog.
        Ui.onNextShell( shell -> {
            action.accept( shell );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
        } );
        dialog.open();
    }

    /**
     * Opens the property page, deletes those files of the service behind it, presses Apply and Close
     * and tells whether an error was shown and the page stayed open (then it is cancelled).
     */
    private boolean failedOk( String id, Object element, String... paths )
    {
        // failed[0] records that an error dialog appeared; failed[1] records that the page stayed
        // open.
        boolean[] failed = new boolean[ 2 ];
        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.storage." + id, element );
        Ui.onNextShell( shell -> {
            // Deletes the paths in the order given; the result of delete is ignored.
            for ( String path : paths )
                storage().resolve( path ).toFile().delete();
            Ui.onShell( "Error", error -> {
                failed[ 0 ] = true;
                error.close();
            } );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
            // A shell that is not disposed after Apply and Close shows the page refused to close,
            // so it is cancelled.
            failed[ 1 ] = !shell.isDisposed();
            if ( failed[ 1 ] )
                Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        dialog.open();
        // True only if both an error was shown and the page stayed open.
        return failed[ 0 ] && failed[ 1 ];
    }

    /** Selects the row of the form's table whose first column shows that text. */
    private static void row( Composite parent, String text )
    {
        // Walks the composite tree recursively, handling every table it finds.
        for ( Control c : parent.getChildren() )
        {
            if ( c instanceof Table table )
            {
                // Selects each row whose first column matches; a programmatic setSelection fires
                // no listeners, so a Selection event is sent by hand.
                Arrays.stream( table.getItems() ).filter( i -> i.getText( 0 ).equals( text ) ).forEach( table::setSelection );
                table.notifyListeners( SWT.Selection, new Event() );
                Ui.settle();
            }
            else if ( c instanceof Composite composite )
                row( composite, text );
        }
    }

    /** Runs the form's action of that id with the handler given. */
    private static void load( SapphireForm form, String id, SapphireActionHandler handler )
    {
        // Searches each part of the form for a child definition with that id, then runs the
        // handler on it.
        for ( SapphirePart part : form.part().children().all() )
            for ( FormComponentDef def : part.definition().children() )
                if ( id.equals( def.getId() ) )
                {
                    // init ties the handler to an action built from the definition's id, its label
                    // and its part.
                    handler.init( new SapphireAction( id, def.getLabel(), part ), (ActionHandlerDef) def );
                    // The presentation's render does nothing, so executing the action draws
                    // nothing on screen.
                    handler.execute( new FormComponentPresentation( (FormComponentPart) part, null, form )
                    {
                        public void render()
                        {
                        }
                    } );
                }
    }

    private static IWorkbenchPage page()
    {
        // The active page of the active workbench window.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
