// Stands in for WTP's org.eclipse.wst.server.core.ServerEvent: what changed on a server.
package org.eclipse.wst.server.core;

public class ServerEvent
{
    public static final int STATE_CHANGE = 0x0001;
    public static final int PUBLISH_STATE_CHANGE = 0x0002;
    public static final int STATUS_CHANGE = 0x0008;
    public static final int SERVER_CHANGE = 0x0010;
    public static final int MODULE_CHANGE = 0x0020;

    private final int kind;
    private final IServer server;

    /**
     * Carries only the kind and server; WTP's event also holds the new states.
     */
    public ServerEvent( int kind, IServer server )
    {
        this.kind = kind;
        this.server = server;
    }

    public int getKind()
    {
        return this.kind;
    }

    public IServer getServer()
    {
        return this.server;
    }
}
