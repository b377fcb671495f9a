// Stands in for WTP's org.eclipse.wst.server.core.model.ServerDelegate: the base of a server type's class
// (the serverType "class" attribute), made for each server and working copy.
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IServer;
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

    protected final int getAttribute( String id, int defaultValue )
    {
        return this.server.getAttribute( id, defaultValue );
    }
}
