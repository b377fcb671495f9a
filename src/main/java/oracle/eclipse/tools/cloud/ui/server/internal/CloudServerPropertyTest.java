/*
 * Answers Eclipse expression property tests for cloud UI elements by switching on the property
 * name and checking the receiver's type. The three properties are independent: isCloudServer
 * checks whether an IServer adapts to OracleCloudServer, isActivated reads an
 * ActivationStateFilter, and isAdminUser asks the receiver's CloudService, reaching it through the
 * storage container when needed. The args and expectedValue parameters are never read, so every
 * answer depends only on the receiver and the property name.
 */
package oracle.eclipse.tools.cloud.ui.server.internal;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.IServer;

public class CloudServerPropertyTest extends PropertyTester
{
    public CloudServerPropertyTest()
    {
        
        
    }
    
    public boolean test( Object receiver, String property, Object[] args, Object expectedValue ) 
    {
        if( "isCloudServer".equals( property ) )
        {
            if( receiver instanceof IServer )
            {
                IServer s = (IServer)receiver;
                
                // A null adapter means the server is not a cloud server and the test falls through
                // to false; a receiver that is not an IServer gives false the same way.
                OracleCloudServer cloudServer = (OracleCloudServer)
                    s.loadAdapter( OracleCloudServer.class, new NullProgressMonitor() );
                    
                if( cloudServer != null )
                    return true;    
            }
            
            return false;
        }
        else if( "isActivated".equals(property))
        {
            
        	if( receiver instanceof ActivationStateFilter )
            {
                ActivationStateFilter activationState = (ActivationStateFilter) receiver;    
                return activationState.isActivated();
            }
            // Receivers without an activation state are treated as activated
            return true;
        	

        }
        else if( "isAdminUser".equals( property ) )
        {
            // True when the receiver's cloud service is used by an admin user
           
            if( receiver instanceof CloudService )
            {
                CloudService svc = (CloudService) receiver;
                return svc.isAdminUser();
            }
            else if( receiver instanceof StorageContainer )
            {
                // Storage containers have a service, so test whether that
                // service has the admin role
                StorageContainer c = (StorageContainer) receiver;                
                CloudService svc = c.getStorageService();
                return svc.isAdminUser();
            }
            
            
            // Other receivers are not restricted
            
            return true;           
             
        }
        
        // Any property name not matched above is reported as false.
        return false;
    }

   
}
