/*
 * Lets the Eclipse adapter mechanism turn an IServer into the OracleCloudRuntime adapter of that
 * server's runtime. It returns null when the requested type is anything else, when the server has
 * no runtime, or when the runtime has no such adapter.
 */
package oracle.eclipse.tools.cloud.ui.java.internal;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.server.core.IServer;

/**
 * Adapts an IServer to the OracleCloudRuntime of its runtime.
 *
 */
@SuppressWarnings( {
    "restriction", "rawtypes"
} )
public final class IServerToOracleCloudRuntimeAdapterFactory implements IAdapterFactory
{

    @Override
    public Object getAdapter( Object adaptable, Class type )
    {
        // Only OracleCloudRuntime is served, which matches the single entry in getAdapterList.
        if( type == OracleCloudRuntime.class )
        {
            // The cast requires an IServer: any other adaptable type throws ClassCastException.
            final IServer server = (IServer) adaptable;

            if( server.getRuntime() != null )
            {
                final OracleCloudRuntime rt = server.getRuntime().getAdapter( OracleCloudRuntime.class );

                if( rt != null )
                {
                    return rt;
                }
            }
        }

        return null;
    }

    @Override
    public Class[] getAdapterList()
    {
        return new Class[]
        {
            OracleCloudRuntime.class
        };
    }
}
