/*
 * Property page that edits a JAAS instance configuration through a Sapphire form bound to a
 * private working copy. setElement adapts the page element to the live config and copies it.
 * performOk writes the copy back, saves it and schedules a background job that restarts the SSH
 * tunnel for the linked WebLogic server. The working copy is disposed with the page.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;

public class JaasConfigPropertyPage extends SapphirePropertyPage {

	/**
	 * Live configuration; the page only writes to it in performOk.
	 */
	private IJaasInstanceConfig jaasConfig;
	/**
	 * Copy bound to the form, so cancelling the page leaves jaasConfig untouched.
	 */
	private IJaasInstanceConfig jaasWorkingCopy;

	@Override
	public void setElement(IAdaptable _element) {
		super.setElement(_element);
		// Depends on an adapter, such as the IServer factory in this package, returning a non-null
		// config, because the block below synchronizes on it.
		jaasConfig = _element.getAdapter( IJaasInstanceConfig.class );
		
		synchronized(jaasConfig) {
			jaasWorkingCopy = IJaasInstanceConfig.TYPE.instantiate(); 
			jaasWorkingCopy.setId(jaasConfig.getId().content());
			jaasWorkingCopy.copy(jaasConfig);
		}
		// init runs after the copy is filled, so the form starts from the current values.
		init(jaasWorkingCopy, DefinitionLoader.sdef(NewJaasInstanceWizard.class).form("JaasInstancePropertiesForm"));
		
	}

	
    @Override
	public boolean performOk() {
    	// The copy is written back before saving so that the saved resource holds the edited
    	// values.
    	jaasConfig.copy(jaasWorkingCopy); 
    	try {
    		jaasConfig.resource().save();
    		OracleCloudTools.saveJaasConfigg(jaasConfig);
			
	    	// Runs outside the UI thread and does work only when a server id is stored, that
	    	// server exists and it adapts to WeblogicServer. The tunnel is then restarted on that
	    	// server's port.
	    	Job restartServerMonitorJob = new Job("Restarting server monitor") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					if (!jaasConfig.getServerId().empty())
					{
						Server server = (Server) ServerCore.findServer(jaasConfig.getServerId().content());
						if (server != null)
						{
							WeblogicServer wls = server.getAdapter(WeblogicServer.class);
							if (wls != null) {
								int localPort = wls.getPort();
								
								OracleCloudSshTunnel tunnel = OracleCloudSshTunnel.Factory.getConnection(jaasConfig);
								
								if (tunnel != null) {
									// An existing tunnel is stopped and its cached connection
									// cleared before the new one is started.
									JaasServiceActivator.stopSshTunnel(jaasConfig);
									
									OracleCloudSshTunnel.Factory.clearConnection(jaasConfig);
								}
								
								JaasServiceActivator.startSshTunnel(jaasConfig, localPort);
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
			restartServerMonitorJob.schedule();
    		// True closes the page right away; the tunnel restart finishes later in the job.
    		return true;
		} catch (ResourceStoreException e) {
			// The error is logged and shown on the page, and false keeps the page open.
			CloudPlugin.logError("Error saving Jaas configuration",e);
			setErrorMessage("Error saving Jaas configuration: " + e.getMessage());
		}
    	return false;
    	
    }
    
	@Override
	protected Control createContents(final Composite parent) {
		return super.createContents(parent);
	}


	@Override
	public void dispose() {
		super.dispose();
		// The page owns the working copy and disposes it after the superclass.
		jaasWorkingCopy.dispose();
	}
}
