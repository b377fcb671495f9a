// Stands in for WTP's org.eclipse.wst.server.core.ServerCore: the saved servers and runtimes and the declared types.
package org.eclipse.wst.server.core;

import org.eclipse.wst.server.core.internal.ResourceManager;

public final class ServerCore
{
    public static IServer[] getServers()
    {
        return ResourceManager.getInstance().getServers();
    }

    public static IRuntime[] getRuntimes()
    {
        return ResourceManager.getInstance().getRuntimes();
    }

    /**
     * A null id here, as in the other find methods, just finds no match and gives null, unlike
     * WTP, which throws IllegalArgumentException.
     */
    public static IServer findServer( String id )
    {
        for( IServer s : getServers() )
        {
            if( s.getId().equals( id ) )
            {
                return s;
            }
        }
        return null;
    }

    public static IRuntime findRuntime( String id )
    {
        for( IRuntime r : getRuntimes() )
        {
            if( r.getId().equals( id ) )
            {
                return r;
            }
        }
        return null;
    }

    public static IServerType[] getServerTypes()
    {
        return ResourceManager.getInstance().getServerTypes();
    }

    public static IRuntimeType[] getRuntimeTypes()
    {
        return ResourceManager.getInstance().getRuntimeTypes();
    }

    public static IServerType findServerType( String id )
    {
        for( IServerType t : getServerTypes() )
        {
            if( t.getId().equals( id ) )
            {
                return t;
            }
        }
        return null;
    }

    public static IRuntimeType findRuntimeType( String id )
    {
        for( IRuntimeType t : getRuntimeTypes() )
        {
            if( t.getId().equals( id ) )
            {
                return t;
            }
        }
        return null;
    }

    public static void addServerLifecycleListener( IServerLifecycleListener listener )
    {
        ResourceManager.getInstance().addServerLifecycleListener( listener );
    }

    public static void removeServerLifecycleListener( IServerLifecycleListener listener )
    {
        ResourceManager.getInstance().removeServerLifecycleListener( listener );
    }
}
