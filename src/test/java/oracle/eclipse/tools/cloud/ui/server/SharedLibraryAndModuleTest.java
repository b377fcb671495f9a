/*
 * Shared libraries of a Java service's server: install (with the dialog's name and version checks)
 * and redeploy after confirming; module and library property pages, whose application URLs open in
 * the browser.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.modules.CloudJavaEEModule;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.wst.server.core.IServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Exercises a Java service's shared libraries and the module property page against a local cloud
 * account. Servers come from Cloud.javaServer, and the OracleCloudRuntime adapter supplies the
 * modules and shared-libraries lists, which are fetched before content() is read. Installing goes
 * through the installSharedLibrary command with the libraries node selected in the profile view;
 * the dialog handlers record what they see into arrays that are checked after the dialog has
 * closed. Property pages are opened directly on the module object with PropertyDialog.
 */
@RunWith( WorkbenchRunner.class )
public class SharedLibraryAndModuleTest
{
    @After
    public void removeServersAndConnections()
    {
        Cloud.removeAll();
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // The view exists only if a test ran install, so it is hidden only when it is found.
        if ( page.findView( CloudProfileView.ID ) != null )
            page.hideView( page.findView( CloudProfileView.ID ) );
    }

    @Test
    public void installChecksNameAndVersionsThenRedeployAfterConfirming() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        IServer server = Cloud.javaServer( domain );
        CloudSharedLibraries libraries = runtime( server ).getSharedLibraries();
        libraries.fetch();
        Path archive = Files.createTempFile( "util", ".jar" );
        Files.writeString( archive, "archive" );
        Path service = Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "web" );

        // Three invalid inputs, each of which must leave OK disabled: a name with a space, an
        // implementation version of "1.0-beta", and an empty implementation version. Restoring
        // "1.0.1" makes the form valid again before OK is clicked.
        boolean[] refused = new boolean[ 3 ];
        Ui.onShell( "Shared Library", shell -> {
            Button ok = Ui.button( shell, "OK" );
            Ui.text( shell, "Archive" ).setText( archive.toString() );
            Ui.text( shell, "Name" ).setText( "bad name" );
            Ui.text( shell, "Specification version" ).setText( "1.0" );
            Ui.text( shell, "Implementation version" ).setText( "1.0.1" );
            refused[ 0 ] = !ok.isEnabled();
            Ui.text( shell, "Name" ).setText( "util" );
            Ui.text( shell, "Implementation version" ).setText( "1.0-beta" );
            refused[ 1 ] = !ok.isEnabled();
            Ui.text( shell, "Implementation version" ).setText( "" );
            refused[ 2 ] = !ok.isEnabled();
            Ui.text( shell, "Implementation version" ).setText( "1.0.1" );
            Ui.click( ok );
        } );
        install( libraries );
        Ui.waitFor( () -> libraries.content().size() == 1 );
        assertEquals( "util", libraries.content().get( 0 ).getName() );
        // The archive's bytes are stored unchanged at libraries/name~spec~impl.jar, here
        // util~1.0~1.0.1.jar.
        assertEquals( "archive", Files.readString( service.resolve( "libraries/util~1.0~1.0.1.jar" ) ) );
        assertTrue( refused[ 0 ] && refused[ 1 ] && refused[ 2 ] );

        // The same name and versions are entered again, which brings up a Confirm dialog. Its
        // handler is set up inside this one, before OK is clicked, because that click is what
        // opens it.
        Ui.onShell( "Shared Library", shell -> {
            Ui.text( shell, "Archive" ).setText( archive.toString() );
            Ui.text( shell, "Name" ).setText( "util" );
            Ui.text( shell, "Specification version" ).setText( "1.0" );
            Ui.text( shell, "Implementation version" ).setText( "1.0.1" );
            Ui.onShell( "Confirm", confirm -> Ui.click( Ui.button( confirm, "OK" ) ) );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        install( libraries );
        // The redeploy is checked through the job log at jobs/2, whose single line names the
        // action, the library key and the result.
        Path job = service.resolve( "jobs/2/job.log" );
        Ui.waitFor( () -> Files.exists( job ) );
        assertEquals( "redeploy util~1.0~1.0.1: SUCCEEDED\n", Files.readString( job ) );
    }

    @Test
    public void propertyPagesShowTheModuleAndLibraryAndOpenTheApplicationsUrl() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        Cloud.file( domain, "web", "apps/shop.properties", "urls=http\\://127.0.0.1/shop\nstate=RUNNING\n" );
        Cloud.file( domain, "web", "libraries/util~1.0~1.0.1.properties", "name=util\nspec=1.0\nimpl=1.0.1\ntype=jar\nstate=ACTIVE\n" );
        IServer server = Cloud.javaServer( domain );
        OracleCloudRuntime runtime = runtime( server );
        runtime.getModules().fetch();
        runtime.getSharedLibraries().fetch();

        // Pressing Enter ('\r' in a KeyDown event) on the page's first hyperlink opens the
        // browser; opened keeps the URL that Cloud.browse returns.
        String[] opened = new String[ 1 ];
        showProperties( (CloudJavaEEModule) runtime.getModules().content().get( 0 ), shell -> {
            Hyperlink link = find( shell, Hyperlink.class );
            Event enter = new Event();
            enter.character = '\r';
            opened[ 0 ] = Cloud.browse( () -> link.notifyListeners( SWT.KeyDown, enter ) );
        } );
        assertEquals( "http://127.0.0.1/shop", opened[ 0 ] );

        boolean[] shown = new boolean[ 1 ];
        CloudSharedLibrary library = runtime.getSharedLibraries().content().get( 0 );
        showProperties( library, shell -> shown[ 0 ] = texts( shell ).contains( "ACTIVE" ) && texts( shell ).contains( "1.0.1" ) );
        assertTrue( shown[ 0 ] );
        // The library was fetched from the cloud, and the test expects local() to be null for it.
        assertFalse( library.local() != null );
    }

    /**
     * The handler is set up before open because open blocks until the shell closes, and the
     * handler closes the shell once the check has run.
     */
    private static void showProperties( Object module, java.util.function.Consumer<org.eclipse.swt.widgets.Shell> check )
    {
        PreferenceDialog dialog = PropertyDialog.createDialogOn( Display.getDefault().getActiveShell(), "oracle.eclipse.tools.cloud.ui.modulePropertyPage", module );
        Ui.onNextShell( shell -> {
            check.accept( shell );
            shell.close();
        } );
        dialog.open();
    }

    /**
     * Collects label texts and table rows, as column0=column1 lines, from the whole control tree.
     * Callers test the result with contains, so a value can match in either a label or a table.
     */
    private static String texts( Control control )
    {
        StringBuilder all = new StringBuilder();
        if ( control instanceof org.eclipse.swt.widgets.Label l )
            all.append( l.getText() ).append( '\n' );
        if ( control instanceof org.eclipse.swt.widgets.Table t )
        {
            for ( org.eclipse.swt.widgets.TableItem item : t.getItems() )
                all.append( item.getText( 0 ) ).append( '=' ).append( item.getText( 1 ) ).append( '\n' );
        }
        if ( control instanceof Composite c )
        {
            for ( Control child : c.getChildren() )
                all.append( texts( child ) );
        }
        return all.toString();
    }

    /**
     * Depth-first search that returns the first match, which can be the control itself, or null if
     * none is found.
     */
    private static <T extends Control> T find( Control control, Class<T> type )
    {
        if ( type.isInstance( control ) )
            return type.cast( control );
        if ( control instanceof Composite c )
        {
            for ( Control child : c.getChildren() )
            {
                T found = find( child, type );
                if ( found != null )
                    return found;
            }
        }
        return null;
    }

    /**
     * The view is refreshed and fully expanded so the libraries node has a tree item that can be
     * selected. The view is activated before the install command runs.
     */
    private static void install( CloudSharedLibraries libraries ) throws Exception
    {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        CloudProfileView view = (CloudProfileView) page.showView( CloudProfileView.ID );
        view.refresh();
        view.getViewer().expandAll();
        Ui.select( view.getViewer(), libraries );
        page.activate( view );
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "oracle.eclipse.tools.cloud.ui.server.installSharedLibrary", null );
    }

    private static OracleCloudRuntime runtime( IServer server )
    {
        // The server's runtime, adapted to OracleCloudRuntime and cast.
        return (OracleCloudRuntime) server.getRuntime().loadAdapter( OracleCloudRuntime.class, null );
    }
}
