/*
 * Undeploys a selected published module or shared library from the cloud service. execute passes
 * the first selected PublishedModule to undeployPublishedModule, which asks for confirmation,
 * finds the server's cloud behaviour, marks the server as needing a full publish and schedules a
 * Job. The job holds a lock shared by the jobs of this handler instance and calls the runtime's
 * deployer. On success it refreshes the matching remote list and clears the publish state.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.actions;

import java.util.List;

import oracle.eclipse.tools.cloud.AuthenticationException;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServerBehaviour;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.server.internal.view.JobsLogView;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Server;

public class UndeployCloudModuleActionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection)
		{
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			if (structuredSelection.getFirstElement() instanceof PublishedModule)
			{
				PublishedModule module = (PublishedModule) structuredSelection.getFirstElement();
				undeployPublishedModule(module);
			}
		}
		return null;
	}

	public void undeployPublishedModule(final PublishedModule module) {
		try {
			// The same word is used in the dialog title, the prompt and the job name.
			String moduleType = module instanceof CloudSharedLibrary ? "shared library" : "module";
			if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Undeploy " + moduleType, "Are you sure you want to undeploy the selected " + moduleType + "?")) {
				return;
			}

			final Server server = (Server) module.server();
			final OracleCloudServerBehaviour behaviour = getOracleCloudServerBehaviour(server);
			// A server without the cloud behaviour adapter ends the action silently.
			if (behaviour == null) {
				return;
			}

			String jobName = String.format("Undeploy %s from Cloud", moduleType);
			final Job undeployJob = new Job(jobName) {

				@Override
				protected IStatus run(IProgressMonitor monitor) {

					try {
						// The lock belongs to this handler instance, so undeploy jobs started from
						// it reach the cloud one at a time.
						synchronized (cloudConnectionLock) {
							IRuntime rt = behaviour.getServer().getRuntime();
							OracleCloudRuntime crt = (OracleCloudRuntime) rt.loadAdapter(OracleCloudRuntime.class, null);
							INuviaqDeployer deployer = crt.getNuviaqDeployer();

							RemoteData<List<Object>> moduleFetcherToRefresh = null;
							IStatus ret = null;
							// Shared libraries are removed by their Library and refresh the
							// library list; other modules are removed by label and refresh the
							// runtime's module list.
							if (module.isSharedLibrary()) {
								monitor.beginTask("Undeploy shared library", 3000);
								CloudSharedLibrary lib = (CloudSharedLibrary) module;
								ret = deployer.undeployLibrary(lib.getLibrary(), monitor);
								moduleFetcherToRefresh = (RemoteData) lib.libraries();
							} else {
								monitor.beginTask("Undeploy module", 3000);
								ret = deployer.undeploy(module.label(), monitor);
								moduleFetcherToRefresh = (RemoteData) crt.getModules();
							}

							JobsLogView.updateJobsView();

							monitor.done();
							// On failure the deployer's status is returned, and the FULL publish
							// state set before scheduling stays in place.
							if (ret.isOK()) {
								moduleFetcherToRefresh.fetch(false, null);
								// Clears the FULL publish state set before the job was scheduled,
								// along with the server status.
								server.setServerPublishState(IServer.PUBLISH_STATE_NONE);
								server.setServerStatus(null);
								return Status.OK_STATUS;
							}
							return ret;
						}
					} catch (AuthenticationException ae) {
						return CloudUiPlugin.createErrorStatus("Error removing module from Oracle Cloud.", ae);
					} catch (CoreException ce) {
						return ce.getStatus();
					}
				}

			};
			undeployJob.setUser(true);
			// Set before scheduling so the server shows a pending publish while the undeploy runs.
			server.setServerPublishState(IServer.PUBLISH_STATE_FULL);
			undeployJob.schedule();
			JobsLogView.updateJobsView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the server has no such adapter, which the caller treats as nothing to do.
	 */
	public OracleCloudServerBehaviour getOracleCloudServerBehaviour(IServer server) {
		return (OracleCloudServerBehaviour) server.loadAdapter(OracleCloudServerBehaviour.class, null);
	}

	private Object cloudConnectionLock = new Object();
}
