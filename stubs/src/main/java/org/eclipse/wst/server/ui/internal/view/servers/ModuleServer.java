// Stands in for WTP's org.eclipse.wst.server.ui.internal.view.servers.ModuleServer: a module path under a server
// (nothing here makes one).
package org.eclipse.wst.server.ui.internal.view.servers;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.IServerModule;

public abstract class ModuleServer implements IServerModule
{
    public abstract IServer getServer();

    public abstract String getModuleDisplayName();
}
