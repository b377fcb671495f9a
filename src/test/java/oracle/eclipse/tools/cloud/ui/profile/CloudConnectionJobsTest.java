/*
 * The Cloud view's connection jobs on accounts of the local cloud: create, browse, edit, refresh,
 * filter, delete, the browser actions, the Properties view and the preference page.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.ui.internal.CloudToolingPreferencePage;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Each test gets a fresh Cloud view and loses its connections afterwards; helpers below read
 * labels from the view's tree, whose top level holds the connections.
 */
@RunWith( WorkbenchRunner.class )
public class CloudConnectionJobsTest
{
    private CloudProfileView view;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
    }

    @After
    public void removeConnections()
    {
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void newConnectionIsSavedAndShownExpandedWithTheAccountsServices() throws Exception
    {
        // An account whose services are given as name=kind pairs: web of kind java and files of
        // kind storage.
        String domain = Cloud.account( "web=java", "files=storage" );
        // Set before the command, whose wizard this handler fills in and finishes.
        Ui.onShell( "Oracle Cloud Connection", shell -> {
            Ui.text( shell, "Connection name" ).setText( "Mine" );
            Ui.text( shell, "Identity domain" ).setText( domain );
            Ui.text( shell, "User" ).setText( Cloud.USER );
            Ui.text( shell, "Password" ).setText( Cloud.PASSWORD );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        command( "oracle.eclipse.tools.cloud.ui.newConnection" );

        CloudConnection connection = OracleCloudTools.connections().get( 0 );
        assertEquals( "Mine", connection.name() );
        // Kind labels in upper case; here each service is the only one of its kind and shows no
        // name.
        Ui.waitFor( () -> labels( connection ).equals( List.of( "JAVA", "STORAGE" ) ) );
        assertTrue( view.getViewer().getExpandedState( connection ) );
        // The new connection is left selected in the view.
        assertSame( connection, view.getViewer().getStructuredSelection().getFirstElement() );

        File saved = Platform.getStateLocation( Platform.getBundle( "oracle.eclipse.tools.cloud" ) )
                .append( "profiles/" + connection.profile().getId().content() + ".xml" ).toFile();
        String xml = Files.readString( saved.toPath() );
        assertTrue( xml.contains( ">Mine<" ) && xml.contains( ">" + domain + "<" ) );
    }

    @Test
    public void servicesAreSortedByKindAndSignInFailuresShowInTheLabel() throws Exception
    {
        // The good account lists messaging, storage and two java services in no order; the view
        // sorts them by kind, java, storage, then messaging, and the java ones by name, y before
        // z.
        CloudConnection good = Cloud.connect( Cloud.account( "a=messaging", "m=storage", "z=java", "y=java" ) );
        String lockedDomain = Cloud.account( "web=java" );
        // A locked account: signing in fails with Account is locked.
        Cloud.set( lockedDomain, "locked", "true" );
        CloudConnection locked = Cloud.connect( lockedDomain );
        // A profile with the wrong password; execute makes its connection, which then fails to
        // sign in.
        ICloudProfile wrong = Cloud.profile( Cloud.account( "web=java" ), "wrong" );
        wrong.execute( null );
        CloudConnection refused = OracleCloudTools.connection( wrong.getId().content() );
        view.refresh();
        view.getViewer().expandAll();

        Ui.waitFor( () -> labels( good ).size() == 4 );
        // A kind shared by two services shows each name in brackets; messaging shows its name too.
        assertEquals( List.of( "JAVA [y]", "JAVA [z]", "STORAGE", "MESSAGING [a]" ), labels( good ) );
        Ui.waitFor( () -> labels( locked ).equals( List.of( "Unavailable..." ) ) );
        // Failed sign-ins put the error in brackets after the label and show one Unavailable...
        // child.
        Ui.waitFor( () -> item( locked ).getText().equals( "Connection to " + lockedDomain + " [ Account is locked. ]" ) );
        Ui.waitFor( () -> labels( refused ).equals( List.of( "Unavailable..." ) ) );
        Ui.waitFor( () -> item( refused ).getText().endsWith( " [ Invalid user name or password. ]" ) );
    }

    @Test
    public void propertyPageSavesTheChangesAndFetchesTheServicesAgain() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        CloudConnection connection = shown( domain, "JAVA" );
        // Added after the view shows the account, so DATABASE only appears if the property page
        // fetches the services again.
        Cloud.service( domain, "db", "database" );

        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.cloudProfilePropertyPage", connection );
        Ui.onNextShell( shell -> {
            Ui.text( shell, "Connection name" ).setText( "Renamed" );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
        } );
        dialog.open();

        assertEquals( "Renamed", connection.name() );
        // The new service sorts after JAVA.
        Ui.waitFor( () -> labels( connection ).equals( List.of( "JAVA", "DATABASE" ) ) );
        Ui.waitFor( () -> item( connection ).getText().equals( "Renamed" ) );
    }

    @Test
    public void refreshShowsAServiceAddedToTheAccount() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        CloudConnection connection = shown( domain, "JAVA" );
        Cloud.service( domain, "files", "storage" );

        select( connection );
        command( "org.eclipse.ui.file.refresh" );
        Ui.waitFor( () -> labels( connection ).equals( List.of( "JAVA", "STORAGE" ) ) );
    }

    @Test
    public void hidingInactiveNodesKeepsOnlyActivatedServices() throws Exception
    {
        CloudConnection connection = shown( Cloud.account( "web=java", "mail=messaging" ), "JAVA", "MESSAGING [mail]" );
        // Only mail is activated; web stays inactive.
        connection.services().content().stream().filter( s -> s.getName().equals( "mail" ) ).findFirst().get().setActivated( true );

        // The first toggle hides inactive nodes, the second shows them again.
        command( "oracle.eclipse.tools.cloud.ui.toggleInactiveNodes" );
        view.getViewer().expandAll();
        assertEquals( List.of( "MESSAGING [mail]" ), labels( connection ) );
        command( "oracle.eclipse.tools.cloud.ui.toggleInactiveNodes" );
        view.getViewer().expandAll();
        assertEquals( 2, labels( connection ).size() );
    }

    @Test
    public void deleteAsksFirstThenRemovesTheConnectionAndItsProfile() throws Exception
    {
        CloudConnection connection = Cloud.connect( Cloud.account( "web=java" ) );
        view.refresh();
        select( connection );

        // No keeps the connection; the same command is then run again with Yes.
        Ui.onShell( "Confirmation", shell -> Ui.click( Ui.button( shell, "No" ) ) );
        command( "oracle.eclipse.tools.cloud.ui.deleteConnection" );
        assertTrue( OracleCloudTools.connections().contains( connection ) );

        select( connection );
        Ui.onShell( "Confirmation", shell -> Ui.click( Ui.button( shell, "Yes" ) ) );
        command( "oracle.eclipse.tools.cloud.ui.deleteConnection" );
        assertFalse( OracleCloudTools.connections().contains( connection ) );
        assertEquals( 0, view.getViewer().getTree().getItemCount() );
        File profiles = Platform.getStateLocation( Platform.getBundle( "oracle.eclipse.tools.cloud" ) ).append( "profiles" ).toFile();
        // Deleting also removes the profile's XML file.
        assertFalse( new File( profiles, connection.profile().getId().content() + ".xml" ).exists() );
    }

    @Test
    public void browserActionsOpenThePagesTheAccountGives() throws Exception
    {
        String domain = Cloud.account( "web=java", "mail=messaging", "schema=database" );
        CloudConnection connection = shown( domain, "JAVA", "DATABASE", "MESSAGING [mail]" );
        String base = System.getProperty( "oracle.eclipse.tools.cloud.url" );

        select( connection );
        // The identity console is at <base URL>/<identity domain>/idm.
        assertEquals( base + "/" + domain + "/idm", Cloud.browse( () -> command( "oracle.eclipse.tools.cloud.ui.openIdmConsole" ) ) );

        OpenInBrowserActionDelegate open = new OpenInBrowserActionDelegate();
        open.init( view );
        Action action = new Action() {};
        Object service0 = connection.services().content().get( 0 );
        // Two selected elements, the connection and its first service, disable the action.
        open.selectionChanged( action, new TreeSelection( new TreePath[] { new TreePath( new Object[] { connection } ), new TreePath( new Object[] { connection, service0 } ) } ) );
        assertFalse( action.isEnabled() );
        open.selectionChanged( action, new TreeSelection( new TreePath( new Object[] { connection } ) ) );
        // A single connection makes it the Open Cloud Portal action, which opens the base URL
        // itself.
        assertEquals( "Open Cloud Portal", action.getText() );
        assertTrue( action.isEnabled() );
        assertEquals( base, Cloud.browse( () -> open.run( action ) ) );

        for ( String name : new String[] { "mail", "schema" } )
        {
            CloudService service = connection.services().content().stream().filter( s -> s.getName().equals( name ) ).findFirst().get();
            // Double-clicking a messaging or database service opens
            // <base>/<domain>/services/<name>.
            assertEquals( base + "/" + domain + "/services/" + name, Cloud.browse( () -> doubleClick( service ) ) );
        }
    }

    @Test
    public void databaseProfileEditedWithoutASavedPasswordKeepsTheStoredPassword() throws Exception
    {
        String domain = Cloud.account();
        // A database service with user scott and password tiger.
        Cloud.file( domain, "orders", "service.properties", "type=dbaas\nlabel=DBaaS\nuser=scott\npassword=tiger\n" );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        DBaasServiceDesc service = (DBaasServiceDesc) connection.services().content().get( 0 );
        ActivateActionDelegate activate = new ActivateActionDelegate();
        activate.init( view );
        Action action = new Action() {};
        activate.selectionChanged( action, new TreeSelection( new TreePath( new Object[] { connection, service } ) ) );
        // Activating the database service makes a data tools connection profile named "<connection
        // name> - orders".
        activate.run( action );

        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName( connection.name() + " - orders" );
        Properties base = profile.getBaseProperties();
        base.setProperty( "org.eclipse.datatools.connectivity.db.username", "hr" );
        // The profile is edited without its password: the new user name reaches the service
        // config, while the stored password tiger stays.
        base.remove( "org.eclipse.datatools.connectivity.db.password" );
        profile.setBaseProperties( base );
        assertEquals( "hr", service.getDbaasConfig().getUserName().content() );
        assertEquals( "tiger", service.getDbaasConfig().getPassword().content() );
    }

    @Test
    public void propertiesViewShowsTheSelectedConnectionAndService() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        CloudViewPropertySourceProvider provider = new CloudViewPropertySourceProvider( new PropertySheetPage() );

        IPropertySource source = provider.getPropertySource( connection );
        assertEquals( domain, source.getPropertyValue( "Identity domain" ) );
        // The connection's state as the Properties view shows it.
        assertEquals( "CONNECTED", source.getPropertyValue( "State" ) );
        source = provider.getPropertySource( connection.services().content().get( 0 ) );
        assertEquals( "JAVA", source.getPropertyValue( "Type" ) );
    }

    @Test
    public void cloudToolingPreferencePageIsInThePreferences()
    {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.CloudToolingPreferencePage", null, null );
        // Not blocking, so the test can check the open dialog and close it in finally.
        dialog.setBlockOnOpen( false );
        dialog.open();
        try
        {
            assertTrue( dialog.getSelectedPage() instanceof CloudToolingPreferencePage );
            assertNotNull( PlatformUI.getWorkbench().getPreferenceManager().find( "oracle.eclipse.tools.cloud.ui.CloudToolingPreferencePage" ) );
        }
        finally
        {
            dialog.close();
        }
    }

    /** Connects to the account and waits until the view shows the connection with those services. */
    private CloudConnection shown( String domain, String... services )
    {
        // Connects without the UI; refresh makes the view show the new connection.
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        view.getViewer().expandAll();
        Ui.waitFor( () -> labels( connection ).equals( List.of( services ) ) );
        return connection;
    }

    private List<String> labels( CloudConnection connection )
    {
        TreeItem item = item( connection );
        // No item means the connection is not shown yet; that gives an empty list, so waitFor
        // keeps trying.
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private TreeItem item( Object element )
    {
        Ui.settle();
        for ( TreeItem item : view.getViewer().getTree().getItems() )
        {
            if ( item.getData() == element )
                return item;
        }
        return null;
    }

    private void select( Object element )
    {
        view.getViewer().setSelection( new StructuredSelection( element ) );
        // Activating the view makes it the part whose selection the command handlers use.
        page().activate( view );
    }

    private void doubleClick( Object element )
    {
        view.getViewer().setSelection( new StructuredSelection( element ) );
        Event event = new Event();
        event.item = view.getViewer().getTree().getSelection()[ 0 ];
        // DefaultSelection on the selected item is what a double click fires on an SWT tree.
        view.getViewer().getTree().notifyListeners( SWT.DefaultSelection, event );
    }

    private static void command( String id )
    {
        try
        {
            // Runs the command as the workbench would, with no triggering event; any failure fails
            // the test.
            PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( id, null );
        }
        catch ( Exception e )
        {
            throw new AssertionError( e );
        }
        // Lets the UI handle what the command queued before the test goes on.
        Ui.settle();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
