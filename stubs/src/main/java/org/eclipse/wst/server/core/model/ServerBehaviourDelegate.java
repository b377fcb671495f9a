// Stands in for WTP's org.eclipse.wst.server.core.model.ServerBehaviourDelegate: the base of a server type's
// behaviourClass, made once for each saved server.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IProgressMonitor;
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

    // Called when the server is deleted.
    public void dispose()
    {
    }
}
