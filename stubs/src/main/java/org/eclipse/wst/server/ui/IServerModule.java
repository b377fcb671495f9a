// Stands in for WTP's org.eclipse.wst.server.ui.IServerModule: a module shown under a server.
package org.eclipse.wst.server.ui;

import org.eclipse.wst.server.core.IModule;

public interface IServerModule
{
    IModule[] getModule();
}
