/*
 * Adapts a CloudConnection to a RemoteDataSet that wraps the connection's services data. This lets
 * generic code, such as the refresh handler, find the remote data behind a connection in the tree.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;

import org.eclipse.core.runtime.IAdapterFactory;

public final class CloudConnectionToRemoteDataSetAdapterFactory 
    
    implements IAdapterFactory
    
{
    @SuppressWarnings( "rawtypes" )
    public Object getAdapter( final Object adaptable,
                              final Class type )
    {
        // The adaptable must be a CloudConnection; any other requested type gets null, meaning no
        // adapter.
        if( type == RemoteDataSet.class )
        {
            return new RemoteDataSet
            (
                new RemoteData[]
                {
                    ( (CloudConnection) adaptable ).services()
                }
            );
        }
        
        return null;
    }

    @SuppressWarnings( "rawtypes" )
    public Class[] getAdapterList()
    {
        // This list must match the single type that getAdapter handles.
        return new Class[]{ RemoteDataSet.class };
    }

}
