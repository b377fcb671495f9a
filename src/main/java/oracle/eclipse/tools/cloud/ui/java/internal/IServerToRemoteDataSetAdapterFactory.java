/*
 * Lets the Eclipse adapter mechanism turn an IServer into a RemoteDataSet of what it hosts
 * remotely, trying two sources in order. If the server's runtime adapts to OracleCloudRuntime, the
 * set wraps that runtime's modules. Otherwise, if the server has an INSTANCE_ID attribute, the
 * cloud connection named by its profile id attribute is asked for the service descriptor, and the
 * set wraps that service's applications fetcher. Every other case yields null.
 */
package oracle.eclipse.tools.cloud.ui.java.internal;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.server.core.IServer;

/**
 * Adapts an IServer to the RemoteDataSet of its remote modules or applications.
 *
 */
@SuppressWarnings( "restriction" )
public final class IServerToRemoteDataSetAdapterFactory implements IAdapterFactory
{

    @Override
    public Object getAdapter( final Object adaptable, final Class type )
    {
        if( type == RemoteDataSet.class )
        {
            final IServer server = (IServer) adaptable;
            
            // Cloud Runtime
            
            OracleCloudRuntime crt = server.getRuntime() == null ? null
                    : server.getRuntime().getAdapter( OracleCloudRuntime.class);
            
            // The cloud runtime takes precedence: a server with such a runtime never reaches the
            // instance-id lookup below.
            if( crt != null )
            {
                return new RemoteDataSet( new RemoteData[] { crt.getModules() } );
            }
            
            // Application cloud service
            
            String apaasInstanceId = server.getAttribute( "INSTANCE_ID", null );
            
            // Without an INSTANCE_ID attribute, the server belongs to neither source and falls
            // through to null.
            if(  apaasInstanceId != null )
            {
                // An unset profile id becomes the empty string, which is passed to the connection
                // lookup as it is.
                String profileId = server.getAttribute( "ATTR_CLOUD_PROFILE_ID", "" );
                CloudConnection conn = OracleCloudTools.connection( profileId );
                
                if( conn != null )
                {
                    ApaasServiceDesc appSvc = conn.services().getServiceDesc( server );
                    
                    if( appSvc != null )
                    {
                        return new RemoteDataSet( new RemoteData[] { appSvc.getApplicationsFecther() } );
                    }
                    
                    // The connection exists but has no matching service, so the miss is logged at
                    // info level and null is returned.
                    CloudPlugin.logInfo( "Application Container Cloud Service not found for server " + server.getName() );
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
            RemoteDataSet.class
        };
    }
    
}
