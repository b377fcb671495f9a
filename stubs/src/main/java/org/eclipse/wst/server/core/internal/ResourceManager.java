// Stands in for WTP's resource manager: the declared server and runtime types, and the saved servers and
// runtimes, kept in servers.properties and runtimes.properties in the stubs bundle's state location of the workspace.
package org.eclipse.wst.server.core.internal;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.IServerType;

public class ResourceManager
{
    private static ResourceManager instance;

    private final List<ServerType> serverTypes = new ArrayList<ServerType>();
    private final List<RuntimeType> runtimeTypes = new ArrayList<RuntimeType>();
    private final List<Server> servers = new ArrayList<Server>();
    private final List<Runtime> runtimes = new ArrayList<Runtime>();
    private final List<IServerLifecycleListener> listeners = new CopyOnWriteArrayList<IServerLifecycleListener>();

    public static synchronized ResourceManager getInstance()
    {
        if( instance == null )
        {
            instance = new ResourceManager();
            instance.load();
        }
        return instance;
    }

    public static void log( Throwable e )
    {
        ILog.of( ResourceManager.class ).error( String.valueOf( e.getMessage() ), e );
    }

    private void load()
    {
        for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.wst.server.core.runtimeTypes" ) )
        {
            this.runtimeTypes.add( new RuntimeType( e ) );
        }
        for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.wst.server.core.serverTypes" ) )
        {
            this.serverTypes.add( new ServerType( e ) );
        }
        for( Map<String, Object> map : read( "runtimes.properties" ) )
        {
            this.runtimes.add( new Runtime( findRuntimeType( (String) map.get( "runtime-type" ) ), map ) );
        }
        for( Map<String, Object> map : read( "servers.properties" ) )
        {
            this.servers.add( new Server( findServerType( (String) map.get( "server-type" ) ), map ) );
        }
    }

    private ServerType findServerType( String id )
    {
        for( ServerType t : this.serverTypes )
        {
            if( t.getId().equals( id ) )
            {
                return t;
            }
        }
        return null;
    }

    private RuntimeType findRuntimeType( String id )
    {
        for( RuntimeType t : this.runtimeTypes )
        {
            if( t.getId().equals( id ) )
            {
                return t;
            }
        }
        return null;
    }

    public IServerType[] getServerTypes()
    {
        return this.serverTypes.toArray( new IServerType[ 0 ] );
    }

    public IRuntimeType[] getRuntimeTypes()
    {
        return this.runtimeTypes.toArray( new IRuntimeType[ 0 ] );
    }

    public synchronized IServer[] getServers()
    {
        return this.servers.toArray( new IServer[ 0 ] );
    }

    public synchronized IRuntime[] getRuntimes()
    {
        return this.runtimes.toArray( new IRuntime[ 0 ] );
    }

    public void addServerLifecycleListener( IServerLifecycleListener listener )
    {
        this.listeners.add( listener );
    }

    public void removeServerLifecycleListener( IServerLifecycleListener listener )
    {
        this.listeners.remove( listener );
    }

    Server saveServer( ServerWorkingCopy wc )
    {
        Server server = wc.original;
        final boolean added = server == null;
        synchronized( this )
        {
            if( added )
            {
                server = new Server( wc.type, wc.copyMap() );
                this.servers.add( server );
                wc.original = server;
            }
            else
            {
                server.map = wc.copyMap();
            }
            write( "servers.properties", this.servers );
        }
        for( IServerLifecycleListener l : this.listeners )
        {
            if( added )
            {
                l.serverAdded( server );
            }
            else
            {
                l.serverChanged( server );
            }
        }
        return server;
    }

    void removeServer( Server server )
    {
        synchronized( this )
        {
            if( !this.servers.remove( server ) )
            {
                return;
            }
            write( "servers.properties", this.servers );
        }
        server.dispose();
        for( IServerLifecycleListener l : this.listeners )
        {
            l.serverRemoved( server );
        }
    }

    /**
     * Runtime lifecycle listeners are not told of the added or changed runtime, as WTP's resource
     * manager does; only the properties file is rewritten.
     */
    synchronized Runtime saveRuntime( RuntimeWorkingCopy wc )
    {
        Runtime runtime = wc.original;
        if( runtime == null )
        {
            runtime = new Runtime( wc.type, wc.copyMap() );
            this.runtimes.add( runtime );
            wc.original = runtime;
        }
        else
        {
            runtime.map = wc.copyMap();
        }
        write( "runtimes.properties", this.runtimes );
        return runtime;
    }

    private static File file( String name )
    {
        return Platform.getStateLocation( Platform.getBundle( "oracle.eclipse.tools.cloud.stubs" ) ).append( name ).toFile();
    }

    // Each attribute is a line "<index>/<key>=<i|b|s>:<value>".
    private static List<Map<String, Object>> read( String fileName )
    {
        final Map<Integer, Map<String, Object>> maps = new TreeMap<Integer, Map<String, Object>>();
        final File f = file( fileName );
        if( f.exists() )
        {
            final Properties props = new Properties();
            try( Reader reader = new FileReader( f, StandardCharsets.UTF_8 ) )
            {
                props.load( reader );
            }
            catch( IOException e )
            {
                log( e );
            }
            for( String name : props.stringPropertyNames() )
            {
                final int slash = name.indexOf( '/' );
                final String value = props.getProperty( name );
                final String v = value.substring( 2 );
                maps.computeIfAbsent( Integer.valueOf( name.substring( 0, slash ) ), k -> new HashMap<String, Object>() )
                    .put( name.substring( slash + 1 ), value.startsWith( "i:" ) ? (Object) Integer.valueOf( v )
                          : value.startsWith( "b:" ) ? (Object) Boolean.valueOf( v ) : v );
            }
        }
        return new ArrayList<Map<String, Object>>( maps.values() );
    }

    private static void write( String fileName, List<? extends Base> list )
    {
        final Properties props = new Properties();
        for( int i = 0; i < list.size(); i++ )
        {
            for( Map.Entry<String, Object> e : list.get( i ).map.entrySet() )
            {
                final Object value = e.getValue();
                props.setProperty( i + "/" + e.getKey(), ( value instanceof Integer ? "i:" : value instanceof Boolean ? "b:" : "s:" ) + value );
            }
        }
        try( Writer writer = new FileWriter( file( fileName ), StandardCharsets.UTF_8 ) )
        {
            props.store( writer, null );
        }
        catch( IOException e )
        {
            log( e );
        }
    }
}
