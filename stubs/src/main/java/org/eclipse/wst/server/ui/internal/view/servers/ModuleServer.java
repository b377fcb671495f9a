// Stands in for WTP's org.eclipse.wst.server.ui.internal.view.servers.ModuleServer: a module path under a server.
package org.eclipse.wst.server.ui.internal.view.servers;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;

public class ModuleServer implements IServerModule
{
    private final IServer server;
    private final IModule[] module;

    public ModuleServer( IServer server, IModule[] module )
    {
        this.server = server;
        this.module = module;
    }

    public IServer getServer()
    {
        return this.server;
    }

    public IModule[] getModule()
    {
        return this.module;
    }

    public String getModuleDisplayName()
    {
        return this.module[ this.module.length - 1 ].getName();
    }
}
