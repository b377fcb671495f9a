// Stands in for WTP's org.eclipse.wst.server.core.internal.Server: a saved server, its delegates, state and listeners.
package org.eclipse.wst.server.core.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.wst.server.core.IPublishListener;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.eclipse.wst.server.core.model.ServerDelegate;

public class Server extends Base implements IServer
{
    public static final String ATTR_SERVER_ID = "server-id";

    final ServerType type;
    private ServerDelegate delegate;
    private ServerBehaviourDelegate behaviour;
    private int state = STATE_UNKNOWN;
    private int publishState = PUBLISH_STATE_UNKNOWN;
    private final List<IServerListener> listeners = new CopyOnWriteArrayList<IServerListener>();

    public Server( ServerType type, Map<String, Object> map )
    {
        super( map );
        this.type = type;
    }

    public IServerType getServerType()
    {
        return this.type;
    }

    public IRuntime getRuntime()
    {
        return ServerCore.findRuntime( getAttribute( "runtime-id", (String) null ) );
    }

    public IServerWorkingCopy createWorkingCopy()
    {
        return new ServerWorkingCopy( this );
    }

    // The server's launch configuration goes with it.
    public void delete() throws CoreException
    {
        final ILaunchConfiguration config = getLaunchConfiguration( false, null );
        if( config != null )
        {
            config.delete();
        }
        ResourceManager.getInstance().removeServer( this );
    }

    // Launches the server's launch configuration (in the calling thread here).
    public void start( String launchMode, IProgressMonitor monitor ) throws CoreException
    {
        getLaunchConfiguration( true, monitor ).launch( launchMode, monitor );
    }

    // The configuration of the server type's launch type that names this server; made when create is set.
    public ILaunchConfiguration getLaunchConfiguration( boolean create, IProgressMonitor monitor ) throws CoreException
    {
        final ILaunchConfigurationType launchType = this.type == null ? null : this.type.getLaunchConfigurationType();
        if( launchType == null )
        {
            return null;
        }
        final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        for( ILaunchConfiguration config : manager.getLaunchConfigurations( launchType ) )
        {
            if( getId().equals( config.getAttribute( ATTR_SERVER_ID, (String) null ) ) )
            {
                return config;
            }
        }
        if( !create )
        {
            return null;
        }
        // Unlike WTP, the new configuration is not passed to the behaviour delegate's
        // setupLaunchConfiguration before it is saved.
        final ILaunchConfigurationWorkingCopy wc = launchType.newInstance( null, manager.generateLaunchConfigurationName( getName() ) );
        wc.setAttribute( ATTR_SERVER_ID, getId() );
        return wc.doSave();
    }

    public synchronized ServerDelegate getDelegate( IProgressMonitor monitor )
    {
        if( this.delegate == null && this.type != null )
        {
            try
            {
                this.delegate = this.type.createServerDelegate();
                this.delegate.initialize( this, monitor );
            }
            catch( CoreException e )
            {
                ResourceManager.log( e );
            }
        }
        return this.delegate;
    }

    // A saved server's behaviour is made when first needed: for its state or adapters.
    public synchronized ServerBehaviourDelegate getBehaviourDelegate( IProgressMonitor monitor )
    {
        if( this.behaviour == null && this.type != null )
        {
            try
            {
                this.behaviour = this.type.createBehaviourDelegate();
                if( this.behaviour != null )
                {
                    this.behaviour.initialize( this, monitor );
                }
            }
            catch( CoreException e )
            {
                ResourceManager.log( e );
            }
        }
        return this.behaviour;
    }

    /**
     * Only the behaviour is disposed here; WTP's server disposes its server delegate too.
     */
    synchronized void dispose()
    {
        if( this.behaviour != null )
        {
            this.behaviour.dispose();
        }
    }

    public <T> T getAdapter( Class<T> adapter )
    {
        final Object obj = findAdapter( adapter, null );
        return obj != null ? adapter.cast( obj ) : Platform.getAdapterManager().getAdapter( this, adapter );
    }

    public Object loadAdapter( Class<?> adapter, IProgressMonitor monitor )
    {
        final Object obj = findAdapter( adapter, monitor );
        return obj != null ? obj : Platform.getAdapterManager().loadAdapter( this, adapter.getName() );
    }

    private Object findAdapter( Class<?> adapter, IProgressMonitor monitor )
    {
        if( adapter.isInstance( this ) )
        {
            return this;
        }
        final Object d = getDelegate( monitor );
        if( adapter.isInstance( d ) )
        {
            return d;
        }
        final Object b = getBehaviourDelegate( monitor );
        return adapter.isInstance( b ) ? b : null;
    }

    public int getServerState()
    {
        getBehaviourDelegate( null );
        return this.state;
    }

    public void setServerState( int state )
    {
        if( state != this.state )
        {
            this.state = state;
            fire( ServerEvent.STATE_CHANGE );
        }
    }

    public void setServerPublishState( int state )
    {
        if( state != this.publishState )
        {
            this.publishState = state;
            fire( ServerEvent.PUBLISH_STATE_CHANGE );
        }
    }

    /**
     * The status is dropped and only announced; WTP's server keeps it.
     */
    public void setServerStatus( IStatus status )
    {
        fire( ServerEvent.STATUS_CHANGE );
    }

    private void fire( int kind )
    {
        final ServerEvent event = new ServerEvent( ServerEvent.SERVER_CHANGE | kind, this );
        for( IServerListener l : this.listeners )
        {
            try
            {
                l.serverChanged( event );
            }
            catch( RuntimeException e )
            {
                ResourceManager.log( e );
            }
        }
    }

    public void addServerListener( IServerListener listener )
    {
        this.listeners.add( listener );
    }

    public void removeServerListener( IServerListener listener )
    {
        this.listeners.remove( listener );
    }

    // Nothing publishes here, so publish listeners are not kept.
    public void addPublishListener( IPublishListener listener )
    {
    }

    public void removePublishListener( IPublishListener listener )
    {
    }
}
