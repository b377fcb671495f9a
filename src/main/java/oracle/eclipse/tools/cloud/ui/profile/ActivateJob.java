/*
 * Activates a Java cloud service instance in the background by opening an SSH tunnel to it. Only
 * when the tunnel returns a positive local port does the job save the instance config, create a
 * WebLogic server bound to that port, and hand the follow-up dialog or view refresh to the display
 * thread. A failed tunnel is stopped again and reported as an error status naming the service.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.core.IServer;

class ActivateJob extends Job {

	private final IJaasInstanceConfig jaasCfg;
	private final JaasServiceDesc jaasService;
	private final boolean needRestartWorkbench;
	private final CommonViewer cloudView;

	ActivateJob(String name, IJaasInstanceConfig jaasCfg, JaasServiceDesc jaasService, boolean needRestartWorkbench, CommonViewer cloudView) {
		super(name);
		this.jaasCfg = jaasCfg;
		this.jaasService = jaasService;
		this.needRestartWorkbench = needRestartWorkbench;
		this.cloudView = cloudView;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// A port of zero or below means the tunnel did not come up, which sends control past this
		// block to the cleanup below.
		int localPort = JaasServiceActivator.startSshTunnel(jaasCfg, -1);
		if (localPort > 0) {
			// The config is saved only after the tunnel succeeded, so a failed attempt leaves the
			// stored config untouched.
			OracleCloudTools.saveJaasConfigg(jaasCfg);
			IServer server = JaasServiceActivator.createWeblogicServer(jaasService, localPort);
			if (server != null) {
				// The dialog and the viewer must be touched on the UI thread, since run executes
				// in a job thread; asyncExec lets the job finish without waiting for the user's
				// answer.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (needRestartWorkbench) {
							if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Warning",
									"It is required to restart Eclipse to finish the activation of WebLogic 10.3.6 instance. Do you want to restart now? ")) {
								PlatformUI.getWorkbench().restart();
							}
						} else {
							cloudView.refresh(jaasService.connection());
						}
					}
				});
				// This runs on the job thread right after queuing the runnable, so it can complete
				// before the dialog or refresh happens.
				ActivateActionDelegate.updateDeploymentTarget(jaasService, server);
			}
			// OK is returned once the tunnel is up, even when no server was created.
			return Status.OK_STATUS;
		}
		// Stopping the tunnel here keeps a failed activation from leaving it open.
		JaasServiceActivator.stopSshTunnel(jaasCfg);
		return CloudPlugin.createErrorStatus(new StringBuilder("Failed to activate Java Cloud Service ").append(jaasService.getName())
				.append("\nPlease check server credential.").toString(), new Exception());
	}
}
