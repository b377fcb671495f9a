/*
 * Sets up JSch logging at workbench startup, then starts SSH tunnels for Jaas instances that are
 * tied to a workspace server. The JSch logger is installed first. Then the profile of every cloud
 * connection is scanned, and each Jaas instance config whose server id resolves through ServerCore
 * gets its own background job. That job starts the tunnel a second later, on the server's local
 * port. Configs with no server id are skipped, and ids that resolve to no server are reported only
 * in debug mode.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class Startup implements IStartup
{

    public void earlyStartup()
    {
        // JSch asks isEnabled before logging. So while debug mode is on, messages of every level
        // go to stderr, and otherwise nothing is printed; the level argument is ignored.
        JSch.setLogger( new Logger()
        {
            
            @Override
            public void log( int level, String message )
            {
                System.err.println( message );
            }
            
            @Override
            public boolean isEnabled( int level )
            {
                return OracleCloudTools.isDebugMode();
            }
        } );
        
        for( CloudConnection conn : OracleCloudTools.connections() )
        {
            ICloudProfile profile = conn.profile();
            
            // Go thru Jaas instances, see if its associated with a server, launch ssh tunnel 
            
            for (IJaasInstanceConfig jaasCfg : profile.getJaasInstances())
            {
                // An empty server id means the instance is linked to no server, so no tunnel is
                // started for it.
                if (jaasCfg.getServerId().empty())
                    continue;
                final IServer server = ServerCore.findServer( jaasCfg.getServerId().content() );
                
                if( server != null )
                {
                    // Each loop pass creates its own job, which captures that pass's jaasCfg and
                    // server.
                    final Job sshStartJob = new Job( "Starting SSH tunnel for " +server.getName() )
                    {
                        @Override
                        protected IStatus run( IProgressMonitor monitor )
                        {
                            try
                            {
                                // The tunnel's local port comes from the server's weblogic_port
                                // attribute, and is 9001 when the attribute is unset.
                                int localPort = server.getAttribute("weblogic_port", 9001);
                                JaasServiceActivator.startSshTunnel( jaasCfg, localPort );
                            }
                            catch( Exception e )
                            {
                                // Failures only reach the plugin log: the job still returns OK
                                // status either way.
                                CloudPlugin.log( e );
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    
                    // The 1000 ms delay defers the tunnel start so that it does not run during
                    // startup itself.
                    sshStartJob.schedule( 1000 );
                }
                else
                {
                	if ( OracleCloudTools.isDebugMode() ) {
	                    CloudPlugin.logWarning( "JCS server not found: " + jaasCfg.getServerId().content(),
	                                            null );
                	}
                }
            }
        }
    }
}
