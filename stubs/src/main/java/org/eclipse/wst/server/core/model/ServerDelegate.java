// Stands in for WTP's org.eclipse.wst.server.core.model.ServerDelegate: the base of a server type's class
// (the serverType "class" attribute), made for each server and working copy.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.internal.Server;

public abstract class ServerDelegate
{
    private Server server;

    public final void initialize( Server server, IProgressMonitor monitor )
    {
        this.server = server;
        initialize();
    }

    protected void initialize()
    {
    }

    public void setDefaults( IProgressMonitor monitor )
    {
    }

    public final IServer getServer()
    {
        return this.server;
    }

    // Null unless this delegate belongs to a working copy.
    public final IServerWorkingCopy getServerWorkingCopy()
    {
        return this.server instanceof IServerWorkingCopy ? (IServerWorkingCopy) this.server : null;
    }

    protected final String getAttribute( String id, String defaultValue )
    {
        return this.server.getAttribute( id, defaultValue );
    }

    protected final int getAttribute( String id, int defaultValue )
    {
        return this.server.getAttribute( id, defaultValue );
    }

    protected final boolean getAttribute( String id, boolean defaultValue )
    {
        return this.server.getAttribute( id, defaultValue );
    }

    protected final void setAttribute( String id, String value )
    {
        this.server.setAttribute( id, value );
    }

    protected final void setAttribute( String id, int value )
    {
        this.server.setAttribute( id, value );
    }

    protected final void setAttribute( String id, boolean value )
    {
        this.server.setAttribute( id, value );
    }
}
