/*
 * JCS instances on WebLogic through SSH tunnels, on the local cloud's SSH server and WebLogic admin
 * server stand-in: activate and deactivate, configure, the property page, the tunnel's node and
 * its start command, the console pages, the start-up tunnels and the tunnel stop on server removal;
 * and the rules they rest on (tunnel ports, the password in the secure storage, version matching).
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;
import oracle.eclipse.tools.weblogic.WebLogicServerVersion;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Shares one Cloud view, connection and JCS instance per test: service or activated fills the
 * connection and service fields, and removeAll undoes what the test made after each test.
 */
@RunWith( WorkbenchRunner.class )
public class JaasJobsTest
{
    /**
     * Filled by service; null until a test calls service or activated, so helpers that read it,
     * such as profileFile, need one of those calls first.
     */
    private CloudProfileView view;
    private CloudConnection connection;
    private JaasServiceDesc service;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
    }

    /**
     * Runs after every test: tunnels first, while OracleCloudTools still lists the connections,
     * then Cloud.removeAll and the view.
     */
    @After
    public void removeAll()
    {
        // Every listed connection is cleaned, not only the field's, because
        // activatingAnotherInstance... adds a second instance to the same connection.
        for ( CloudConnection c : OracleCloudTools.connections() )
            JaasServiceActivator.cleanUpSshTunnel( c );
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void activateOpensTheTunnelAndMakesTheServerWithItsTargetAndDeactivateUndoesIt() throws Exception
    {
        runtime( "12.2.1.0.0" );
        runtime( "12.1.3.0.0" );
        service( "wls" );
        // Answers the configure dialog that activation opens; it is set up before Ui.activate so
        // that it is in place when the dialog appears.
        Ui.onShell( "Configure Java Cloud Service Instance", shell -> {
            Ui.text( shell, "Password" ).setText( "wlspass" );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        Ui.activate( view, connection, service );

        // The deployment target comes from servers=AdminServer,managed1 in the instance's
        // service.properties: AdminServer is left out, and managed1 ends with a comma.
        Ui.waitFor( () -> ServerCore.getServers().length == 1 && ServerCore.getServers()[ 0 ].getAttribute( "deployment_targets", "" ).equals( "managed1," ) );
        IServer server = ServerCore.getServers()[ 0 ];
        IJaasInstanceConfig config = service.getJaasConfig();
        // detect reads server/lib/weblogic.jar of the chosen location; runtime wrote 12.1.3.0.0
        // there, and the first three parts give 12.1.3.
        assertEquals( "12.1.3", WebLogicServerVersion.detect( new File( config.getWeblogicLocation().content() ) ).toString() );
        assertEquals( server.getId(), config.getServerId().content() );
        // The server reaches WebLogic on the tunnel's local end, so its port is the admin port the
        // config holds.
        assertEquals( config.getAdminPort().content().intValue(), server.getAttribute( "weblogic_port", 0 ) );
        assertTrue( OracleCloudSshTunnel.Factory.getConnection( config ).isConnected() );
        // The password is readable through the secure storage while the profile XML on disk never
        // holds it.
        assertEquals( "wlspass", OracleCloudTools.getJaasPassword( config ) );
        assertFalse( savedProfile().contains( "wlspass" ) );
        Ui.waitFor( () -> labels().contains( "wls" ) );

        // Activating the server's node again deactivates the instance; the checks below expect the
        // server, the server id, the tunnel and the stored password all to be gone.
        Ui.activate( view, connection, server );
        Ui.waitFor( () -> ServerCore.getServers().length == 0 && config.getServerId().empty() );
        assertFalse( OracleCloudSshTunnel.Factory.getConnection( config ).isConnected() );
        assertNull( OracleCloudTools.getJaasPassword( config ) );
    }

    @Test
    public void activatingAnotherInstanceReplacesTheServerOfTheFirstOnceConfirmed() throws Exception
    {
        // The first instance, set up without the UI; its server must be replaced.
        IServer first = activated( "one" );
        String domain = service.connection().profile().getIdentityDomain().content();
        // A second instance in the same identity domain; fetch lists it, and it is taken at index
        // 1, after "one".
        jcs( domain, "two" );
        connection.services().fetch();
        JaasServiceDesc second = (JaasServiceDesc) connection.services().content().get( 1 );
        // Both handlers are set before the activation: the warning about replacing the existing
        // server comes first and is confirmed with Yes, then the configure dialog.
        Ui.onShell( "Warning", shell -> Ui.click( Ui.button( shell, "Yes" ) ) );
        Ui.onShell( "Configure Java Cloud Service Instance", shell -> {
            Ui.text( shell, "Password" ).setText( "wlspass" );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        Ui.activate( view, connection, second );

        // The one remaining server is a new object, not the first, and it belongs to the second
        // instance.
        Ui.waitFor( () -> ServerCore.getServers().length == 1 && ServerCore.getServers()[ 0 ] != first );
        assertEquals( second.getJaasConfig().getServerId().content(), ServerCore.getServers()[ 0 ].getId() );
        Ui.waitFor( () -> labels().contains( "two" ) );
    }

    @Test
    public void configureSavesTheInstanceWithTheProfile() throws Exception
    {
        // The runtime is made after the service; configure still finds the 12.1.3 runtime for the
        // instance's wlsVersion.
        service( "wls" );
        runtime( "12.1.3.0.0" );
        view.getViewer().setSelection( new StructuredSelection( service ) );
        page().activate( view );
        Ui.onShell( "Configure Java Cloud Service Instance", shell -> {
            Ui.text( shell, "Password" ).setText( "wlspass" );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        // The command acts on the view's selection, which is why the service is selected and the
        // view activated first.
        Ui.command( "oracle.eclipse.tools.cloud.ui.cloudView.configureJaasInstance" );

        // The instance's name as element text shows it was written with the profile.
        Ui.waitFor( () -> savedProfile().contains( ">wls<" ) );
        // The JDK of the WebLogic runtime of the instance's version.
        assertTrue( savedProfile().contains( ">" + service.getJaasConfig().getJavaLocation().content() + "<" ) );
    }

    @Test
    public void configureStaysOpenAndTellsWhenTheProfileCannotBeSaved() throws Exception
    {
        service( "wls" );
        // The profile's file cannot be written: a folder stands in its place.
        Path saved = profileFile();
        Files.delete( saved );
        Files.createDirectory( saved );
        view.getViewer().setSelection( new StructuredSelection( service ) );
        page().activate( view );
        // One-element arrays carry results out of the handler lambda, which can only capture
        // effectively final locals.
        String[] error = new String[ 1 ];
        boolean[] open = new boolean[ 1 ];
        Ui.onShell( "Configure Java Cloud Service Instance", shell -> {
            Ui.text( shell, "Password" ).setText( "wlspass" );
            // Set before Finish: the error message box opens during Finish; its title is kept and
            // it is closed with OK.
            Ui.onNextShell( dialog -> {
                error[ 0 ] = dialog.getText();
                Ui.click( Ui.button( dialog, "OK" ) );
            } );
            Ui.click( Ui.button( shell, "Finish" ) );
            // A shell not yet disposed after Finish means the wizard stayed open; Cancel then
            // closes it so that the command can return.
            open[ 0 ] = !shell.isDisposed();
            if ( open[ 0 ] )
                Ui.click( Ui.button( shell, "Cancel" ) );
        } );
        Ui.command( "oracle.eclipse.tools.cloud.ui.cloudView.configureJaasInstance" );

        assertTrue( open[ 0 ] );
        // The error dialog carries the wizard's own title.
        assertEquals( "Configure Java Cloud Service Instance", error[ 0 ] );
    }

    @Test
    public void propertyPageSavesTheInstanceAndRestartsTheTunnel() throws Exception
    {
        IServer server = activated( "wls" );
        IJaasInstanceConfig config = service.getJaasConfig();
        // Kept to show that applying the page replaces the tunnel object rather than reconnecting
        // it.
        OracleCloudSshTunnel before = OracleCloudSshTunnel.Factory.getConnection( config );
        // A property dialog on the server, opened at the instance's property page.
        PreferenceDialog dialog = PropertyDialog.createDialogOn( view.getSite().getShell(), "oracle.eclipse.tools.cloud.ui.jaasInstancePropertyPage", server );
        // PreferenceDialog is a JFace Dialog and blocks on open by default, so the handler must be
        // set before open and closes the dialog itself.
        Ui.onNextShell( shell -> {
            Ui.text( shell, "Java location" ).setText( "/opt/jdk" );
            Ui.text( shell, "Password" ).setText( "wlspass" );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
        } );
        dialog.open();

        assertTrue( savedProfile().contains( "/opt/jdk" ) );
        // The factory hands out a different tunnel, and that one is connected; the old one is left
        // disconnected.
        Ui.waitFor( () -> OracleCloudSshTunnel.Factory.getConnection( config ) != before && OracleCloudSshTunnel.Factory.getConnection( config ).isConnected() );
        assertFalse( before.isConnected() );
    }

    @Test
    public void tunnelNodeShowsUnderTheServerAndItsCommandStartsIt() throws Exception
    {
        IServer server = activated( "wls" );
        OracleCloudSshTunnel tunnel = OracleCloudSshTunnel.Factory.getConnection( service.getJaasConfig() );
        // With the tunnel down, its node shows under the server; its label is the tunnel's
        // toString.
        tunnel.disconnect();
        view.refresh();
        Ui.waitFor( () -> labels().contains( tunnel.toString() ) );

        view.getViewer().setSelection( new StructuredSelection( tunnel ) );
        page().activate( view );
        // The same command starts and stops; on a disconnected tunnel it starts it.
        Ui.command( "oracle.eclipse.tools.cloud.ui.cloudView.startStopSshTunnel" );
        Ui.waitFor( tunnel::isConnected );
        assertTrue( labels().contains( "wls" ) && server.getServerState() == IServer.STATE_STARTED );
    }

    @Test
    public void consoleAndFmwControlOpenThroughTheTunnel() throws Exception
    {
        IServer server = activated( "wls" );
        // The local end of the tunnel to the admin server.
        int port = service.getJaasConfig().getAdminPort().content();
        view.getViewer().setSelection( new StructuredSelection( server ) );
        page().activate( view );

        // Cloud.browse returns the URL the command opened; the pages use https on the tunnel's
        // local port.
        assertEquals( "https://localhost:" + port + "/console", Cloud.browse( () -> Ui.command( "oracle.eclipse.tools.cloud.ui.cloudView.openWeblogicConsole" ) ) );
        assertEquals( "https://localhost:" + port + "/em", Cloud.browse( () -> Ui.command( "oracle.eclipse.tools.cloud.ui.cloudView.openFmwControl" ) ) );
        // The stand-in admin server speaks plain HTTP: the pages it gives through the tunnel.
        assertTrue( get( "http://localhost:" + port + "/console" ).contains( "WebLogic Server Administration Console of wls" ) );
        assertTrue( get( "http://localhost:" + port + "/em" ).contains( "Fusion Middleware Control of wls" ) );
    }

    @Test
    public void startupStartsTheTunnelsOfInstancesWithAServer() throws Exception
    {
        activated( "wls" );
        IJaasInstanceConfig config = service.getJaasConfig();
        OracleCloudSshTunnel tunnel = OracleCloudSshTunnel.Factory.getConnection( config );
        tunnel.disconnect();

        // Called directly, as the workbench would at start-up; it must reconnect the tunnel of an
        // instance that has a server.
        new Startup().earlyStartup();
        Ui.waitFor( tunnel::isConnected );
        // After a restart too: the cloud keeps the ports the config holds, and takes them again.
        Properties kept = new Properties();
        // The local cloud keeps its ports in ports.properties of its folder: the key ssh for the
        // SSH server, and identity domain/instance name for each admin server.
        kept.load( new StringReader( Files.readString( Path.of( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), "ports.properties" ) ) ) );
        assertEquals( config.getSshPort().content().toString(), kept.getProperty( "ssh" ) );
        assertEquals( config.getAdminServerPort().content().toString(), kept.getProperty( connection.profile().getIdentityDomain().content() + "/wls" ) );
    }

    @Test
    public void removingTheServerStopsItsTunnel() throws Exception
    {
        IServer server = activated( "wls" );
        OracleCloudSshTunnel tunnel = OracleCloudSshTunnel.Factory.getConnection( service.getJaasConfig() );
        // Deleted the way users delete it: Delete in the Servers view, confirmed.
        CommonNavigator servers = (CommonNavigator) page().showView( "org.eclipse.wst.server.ui.ServersView" );
        servers.getCommonViewer().setSelection( new StructuredSelection( server ) );
        // The confirmation handler is set first; OK deletes the server.
        Ui.onShell( "Delete Server", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        Ui.command( servers, "org.eclipse.ui.edit.delete" );
        page().hideView( servers );
        assertEquals( 0, ServerCore.getServers().length );
        // The server is gone at once, but the tunnel stops later, hence the wait.
        Ui.waitFor( () -> !tunnel.isConnected() );
    }

    @Test
    public void tunnelTakesAFreePortOrTheGivenOneAndFailsOnABusyPortOrAWrongPassword() throws Exception
    {
        service( "wls" );
        IJaasInstanceConfig config = service.getJaasConfig();
        // startSshTunnel reads the password from the config, so it is set before the first call.
        config.getPassword().write( "wlspass" );
        // -1 asks for any free local port; the chosen port is returned and also stored as the
        // config's admin port.
        int port = JaasServiceActivator.startSshTunnel( config, -1 );
        assertTrue( port > 0 );
        assertEquals( port, config.getAdminPort().content().intValue() );
        assertTrue( get( "http://localhost:" + port + "/console" ).contains( "of wls" ) );
        // Stopped so that the next calls start from a closed tunnel.
        JaasServiceActivator.stopSshTunnel( config );

        // A socket bound on loopback holds the port, so the tunnel cannot take it and
        // startSshTunnel returns -1.
        try ( ServerSocket busy = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
        {
            assertEquals( -1, JaasServiceActivator.startSshTunnel( config, busy.getLocalPort() ) );
        }
        // A port free a moment ago; given explicitly, the tunnel takes exactly that port and
        // returns it.
        int free = port();
        assertEquals( free, JaasServiceActivator.startSshTunnel( config, free ) );
        JaasServiceActivator.stopSshTunnel( config );
        config.getPassword().write( "wrong" );
        // With the wrong password the start fails with -1 and the tunnel the factory holds stays
        // disconnected.
        assertEquals( -1, JaasServiceActivator.startSshTunnel( config, -1 ) );
        assertFalse( OracleCloudSshTunnel.Factory.getConnection( config ).isConnected() );
    }

    @Test
    public void savingTheInstanceKeepsItsPasswordInTheSecureStorageOnly() throws Exception
    {
        service( "wls" );
        IJaasInstanceConfig config = service.getJaasConfig();
        config.getPassword().write( "wlspass" );
        // Saving moves the password out of the config: the field ends up empty and the value lives
        // in the secure storage only.
        OracleCloudTools.saveJaasConfigg( config );

        assertTrue( config.getPassword().empty() );
        assertFalse( savedProfile().contains( "wlspass" ) );
        assertEquals( "wlspass", OracleCloudTools.getJaasPassword( config ) );
        File storage = Platform.getStateLocation( Platform.getBundle( "oracle.eclipse.tools.cloud" ) ).append( "secure_storage" ).toFile();
        // The secure storage file in the bundle's state location holds the password, but not as
        // plain text.
        assertFalse( Files.readString( storage.toPath() ).contains( "wlspass" ) );
        // Saving null under the password's path removes it, so getJaasPassword then gives null.
        OracleCloudTools.saveSecurePassword( OracleCloudTools.getPathInSecureStorage( config, "password" ), null );
        assertNull( OracleCloudTools.getJaasPassword( config ) );
    }

    @Test
    public void versionIsTheFirstThreePartsOfTheInstallationsWebLogicJar() throws Exception
    {
        assertEquals( "12.1.3", WebLogicServerVersion.detect( new File( runtime( "12.1.3.0.0" ) ) ).toString() );
        // A folder without server/lib/weblogic.jar has no version.
        assertNull( WebLogicServerVersion.detect( Files.createTempDirectory( "empty" ).toFile() ) );
    }

    /** An account with a running JCS instance of that name, shown in the view, and its connection. */
    private void service( String name ) throws Exception
    {
        String domain = Cloud.account();
        // Each call makes a new account, so the instance is always index 0 of its connection's
        // services.
        jcs( domain, name );
        connection = Cloud.connect( domain );
        connection.services().fetch();
        service = (JaasServiceDesc) connection.services().content().get( 0 );
        view.refresh();
        // Waits until the view shows at least one node below the connection, so the test starts
        // with the tree built.
        Ui.waitFor( () -> labels().size() > 0 );
    }

    private static void jcs( String domain, String name ) throws Exception
    {
        // A running JCS instance of WebLogic 12.1.3 whose admin password is wlspass and whose
        // servers are AdminServer and managed1.
        Cloud.file( domain, name, "service.properties", "type=jcs\nlabel=JCS\nstate=running\nwlsVersion=12.1.3\npassword=wlspass\nservers=AdminServer,managed1\n" );
    }

    /** The instance activated the way ActivateJob does it, and its server. */
    private IServer activated( String name ) throws Exception
    {
        service( name );
        IJaasInstanceConfig config = service.getJaasConfig();
        config.setWeblogicLocation( runtime( "12.1.3.0.0" ) );
        config.getPassword().write( "wlspass" );
        // The tunnel comes before saving: it needs the password from the config, which
        // saveJaasConfigg empties, and it sets the admin port that the save then keeps.
        int port = JaasServiceActivator.startSshTunnel( config, -1 );
        OracleCloudTools.saveJaasConfigg( config );
        // The server is made for the tunnel's port; its id ends up in the config, as the
        // activation test checks.
        IServer server = JaasServiceActivator.createWeblogicServer( service, port );
        view.refresh();
        Ui.waitFor( () -> labels().contains( name ) );
        return server;
    }

    /** A WebLogic runtime on a folder whose server/lib/weblogic.jar has that version; its location. */
    private static String runtime( String version ) throws Exception
    {
        Path folder = Files.createTempDirectory( "wls" );
        Files.createDirectories( folder.resolve( "server/lib" ) );
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0" );
        manifest.getMainAttributes().put( Attributes.Name.IMPLEMENTATION_VERSION, version );
        // The try body is empty on purpose: opening and closing the jar writes only the manifest
        // with its Implementation-Version.
        try ( OutputStream out = new JarOutputStream( Files.newOutputStream( folder.resolve( "server/lib/weblogic.jar" ) ), manifest ) )
        {
        }
        // A runtime of the WebLogic runtime type on that folder, saved so that the tools can pick
        // it by version.
        IRuntimeWorkingCopy rwc = ServerCore.findRuntimeType( "com.bea.weblogic.runtime" ).createRuntime( null, null );
        rwc.setName( "WebLogic " + version );
        rwc.setLocation( org.eclipse.core.runtime.Path.fromOSString( folder.toString() ) );
        rwc.save( true, null );
        return folder.toFile().getAbsolutePath();
    }

    private static int port() throws Exception
    {
        // Port 0 makes the system pick a free port; it is closed again on return and is only known
        // to be free at that moment.
        try ( ServerSocket s = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
        {
            return s.getLocalPort();
        }
    }

    private String savedProfile()
    {
        try
        {
            return Files.readString( profileFile() );
        }
        catch ( Exception e )
        {
            // Read failures become assertion errors, with no checked exception, so the helper can
            // be called inside condition lambdas.
            throw new AssertionError( e );
        }
    }

    private Path profileFile()
    {
        // The profile of the current connection in the bundle's state location, profiles/<profile
        // id>.xml; it needs connection to be set.
        return Platform.getStateLocation( Platform.getBundle( "oracle.eclipse.tools.cloud" ) )
            .append( "profiles/" + connection.profile().getId().content() + ".xml" ).toFile().toPath();
    }

    private static String get( String url ) throws Exception
    {
        try ( var in = URI.create( url ).toURL().openStream() )
        {
            // The whole body, decoded with the platform's default charset.
            return new String( in.readAllBytes() );
        }
    }

    /** The labels of the view's nodes below the connection. */
    private List<String> labels()
    {
        // Expanding and settling first makes lazily made child items exist before they are read.
        view.getViewer().expandAll();
        Ui.settle();
        // The connection rows themselves are left out; only their descendants are listed, depth
        // first, each parent before its children.
        return Arrays.stream( view.getViewer().getTree().getItems() ).flatMap( i -> below( i ).stream() ).toList();
    }

    private static List<String> below( TreeItem item )
    {
        // Recurses into every level, so nodes under servers, such as a tunnel, are included.
        return Arrays.stream( item.getItems() ).flatMap( i -> Stream.concat( Stream.of( i.getText() ), below( i ).stream() ) ).toList();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
