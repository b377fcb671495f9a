// Stands in for WTP's org.eclipse.wst.server.core.internal.ServerWorkingCopy: an editable copy of a server.
package org.eclipse.wst.server.core.internal;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class ServerWorkingCopy extends Server implements IServerWorkingCopy
{
    Server original;
    private IRuntime runtime;

    public ServerWorkingCopy( Server original )
    {
        super( original.type, original.copyMap() );
        this.original = original;
    }

    ServerWorkingCopy( ServerType type, String id )
    {
        super( type, new HashMap<String, Object>() );
        setAttribute( "id", id );
        setAttribute( "server-type", type.getId() );
    }

    public IServer getOriginal()
    {
        return this.original;
    }

    @Override
    public IRuntime getRuntime()
    {
        return this.runtime != null ? this.runtime : super.getRuntime();
    }

    public void setName( String name )
    {
        setAttribute( "name", name );
    }

    public void setRuntime( IRuntime runtime )
    {
        this.runtime = runtime;
        setAttribute( "runtime-id", runtime == null ? null : runtime.getId() );
    }

    // The behaviour belongs to the saved server.
    @Override
    public ServerBehaviourDelegate getBehaviourDelegate( IProgressMonitor monitor )
    {
        return this.original == null ? null : this.original.getBehaviourDelegate( monitor );
    }

    @Override
    public int getServerState()
    {
        return this.original == null ? super.getServerState() : this.original.getServerState();
    }

    /**
     * The force flag is ignored. There is no WTP-style check, made when force is false, that the
     * saved server changed since this copy was made.
     */
    public IServer save( boolean force, IProgressMonitor monitor ) throws CoreException
    {
        return ResourceManager.getInstance().saveServer( this );
    }

    public IServer saveAll( boolean force, IProgressMonitor monitor ) throws CoreException
    {
        if( this.runtime instanceof IRuntimeWorkingCopy )
        {
            ( (IRuntimeWorkingCopy) this.runtime ).save( force, monitor );
        }
        return save( force, monitor );
    }
}
