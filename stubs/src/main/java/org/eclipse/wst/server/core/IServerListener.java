// Stands in for WTP's org.eclipse.wst.server.core.IServerListener.
package org.eclipse.wst.server.core;

public interface IServerListener
{
    void serverChanged( ServerEvent event );
}
