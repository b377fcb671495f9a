// Stands in for WTP's org.eclipse.wst.server.core.model.ServerBehaviourDelegate: the base of a server type's
// behaviourClass, made once for each saved server; it sets the server's state and publishes it.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Server;

public abstract class ServerBehaviourDelegate
{
    private Server server;

    public final void initialize( Server server, IProgressMonitor monitor )
    {
        this.server = server;
        initialize( monitor );
    }

    protected void initialize( IProgressMonitor monitor )
    {
    }

    public final IServer getServer()
    {
        return this.server;
    }

    protected final void setServerState( int state )
    {
        this.server.setServerState( state );
    }

    protected final void setServerPublishState( int state )
    {
        this.server.setServerPublishState( state );
    }

    protected final void setServerStatus( IStatus status )
    {
        this.server.setServerStatus( status );
    }

    // Called by IServer.publish between the publish listeners' publishStarted and publishFinished.
    public final IStatus publish( int kind, IProgressMonitor monitor )
    {
        try
        {
            publishServer( kind, monitor );
            return Status.OK_STATUS;
        }
        catch( CoreException e )
        {
            return e.getStatus();
        }
    }

    protected void publishServer( int kind, IProgressMonitor monitor ) throws CoreException
    {
    }

    // Called when the server is deleted.
    public void dispose()
    {
    }
}
