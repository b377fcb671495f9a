// Stands in for WTP's org.eclipse.wst.server.core.IServerLifecycleListener.
package org.eclipse.wst.server.core;

public interface IServerLifecycleListener
{
    void serverAdded( IServer server );
    void serverChanged( IServer server );
    void serverRemoved( IServer server );
}
