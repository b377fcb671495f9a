// Stands in for WTP's org.eclipse.wst.server.ui.IServerModule: a module shown under a server.
package org.eclipse.wst.server.ui;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public interface IServerModule
{
    IServer getServer();
    IModule[] getModule();
}
