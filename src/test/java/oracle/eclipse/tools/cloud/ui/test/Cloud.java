/*
 * Test accounts in the local cloud (plain files in the folder its FOLDER setting names), the
 * connections to them, and a workbench browser that records the URLs it is asked to open.
 */
package oracle.eclipse.tools.cloud.ui.test;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptorWorkingCopy;
import org.eclipse.ui.internal.browser.WebBrowserPreference;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public final class Cloud
{
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";
    private static int accounts;
    private static Path browsed;

    /** A new account, its own identity domain, with user alice and the services given as "name=type". */
    public static String account( String... services ) throws IOException
    {
        String domain = "domain" + ++accounts;
        set( domain, "user." + USER, PASSWORD );
        for ( String service : services )
            service( domain, service.split( "=" )[ 0 ], service.split( "=" )[ 1 ] );
        return domain;
    }

    public static void service( String domain, String name, String type ) throws IOException
    {
        Path dir = Files.createDirectories( folder().resolve( domain ).resolve( "services" ).resolve( name ) );
        Files.writeString( dir.resolve( "service.properties" ), "type=" + type + "\nlabel=" + type.toUpperCase() + "\n" );
    }

    /** Writes a file of a service's state, at a path below the service's folder. */
    public static void file( String domain, String service, String path, String content ) throws IOException
    {
        Path file = folder().resolve( domain ).resolve( "services" ).resolve( service ).resolve( path );
        Files.createDirectories( file.getParent() );
        Files.writeString( file, content );
    }

    /** Sets a key of the account's account.properties. */
    public static void set( String domain, String key, String value ) throws IOException
    {
        Path file = Files.createDirectories( folder().resolve( domain ) ).resolve( "account.properties" );
        Properties props = new Properties();
        if ( Files.exists( file ) )
        {
            try ( Reader in = Files.newBufferedReader( file ) )
            {
                props.load( in );
            }
        }
        props.setProperty( key, value );
        try ( Writer out = Files.newBufferedWriter( file ) )
        {
            props.store( out, null );
        }
    }

    public static ICloudProfile profile( String domain, String password )
    {
        ICloudProfile profile = CloudProfileUtils.newProfile();
        profile.getConnectionName().write( "Connection to " + domain );
        profile.getIdentityDomain().write( domain );
        profile.getUser().write( USER );
        profile.getPassword().write( password );
        return profile;
    }

    /** Fills the new-connection wizard's fields for the account. */
    public static void fill( Composite wizard, String name, String domain )
    {
        Ui.text( wizard, "Connection name" ).setText( name );
        Ui.text( wizard, "Identity domain" ).setText( domain );
        Ui.text( wizard, "User" ).setText( USER );
        Ui.text( wizard, "Password" ).setText( PASSWORD );
    }

    /** Saves a profile of the account the way the new-connection wizard does, and gives its connection. */
    public static CloudConnection connect( String domain )
    {
        ICloudProfile profile = profile( domain, PASSWORD );
        profile.execute( null );
        return OracleCloudTools.connection( profile.getId().content() );
    }

    /** Connects to the account and makes the cloud server of its first service (a Java service). */
    public static IServer javaServer( String domain )
    {
        CloudConnection connection = connect( domain );
        connection.services().fetch();
        return CloudProfileUtils.createServer( connection.services().content().get( 0 ) );
    }

    /** Deletes the servers and the connections. */
    public static void removeAll()
    {
        for ( IServer server : ServerCore.getServers() )
        {
            try
            {
                server.delete();
            }
            catch ( CoreException e )
            {
                throw new AssertionError( e );
            }
        }
        for ( CloudConnection connection : OracleCloudTools.connections() )
            connection.remove();
    }

    /** Runs the action and gives the URL the workbench's browser was asked to open meanwhile. */
    public static String browse( Runnable action )
    {
        int before = browsed().size();
        action.run();
        Ui.waitFor( () -> browsed().size() > before );
        return browsed().get( before );
    }

    private static List<String> browsed()
    {
        try
        {
            if ( browsed == null )
            {
                browsed = Files.createTempFile( "browsed", ".txt" );
                Path script = Files.createTempFile( "browser", ".sh" );
                Files.writeString( script, "#!/bin/sh\necho \"$1\" >> " + browsed + "\n" );
                script.toFile().setExecutable( true );
                IBrowserDescriptorWorkingCopy browser = BrowserManager.getInstance().createExternalWebBrowser();
                browser.setName( "Recorder" );
                browser.setLocation( script.toString() );
                browser.setParameters( "%URL%" );
                BrowserManager.getInstance().setCurrentWebBrowser( browser.save() );
                WebBrowserPreference.setBrowserChoice( WebBrowserPreference.EXTERNAL );
            }
            return Files.readAllLines( browsed );
        }
        catch ( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    private static Path folder()
    {
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ) );
    }
}
