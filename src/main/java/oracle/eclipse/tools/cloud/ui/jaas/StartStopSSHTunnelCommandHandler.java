/*
 * Command handler that starts or stops the SSH tunnel selected in the cloud profile view and keeps
 * the menu label in step. execute runs connect or disconnect in a user job. Afterwards, on the UI
 * thread, it refreshes the tunnel's node and asks the command service to refresh elements for ID,
 * which calls updateElement again. isEnabled and updateElement both read the view's current
 * selection.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.CloudViewActionHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class StartStopSSHTunnelCommandHandler extends CloudViewActionHandler implements IElementUpdater {

	/**
	 * Has to equal the command id this handler serves, or refreshElements will not reach
	 * updateElement.
	 */
	final String ID = "oracle.eclipse.tools.cloud.ui.cloudView.startStopSshTunnel";

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;

			final Object obj = ts.getFirstElement();
			if (obj instanceof OracleCloudSshTunnel) {
				final OracleCloudSshTunnel sshTunnel = (OracleCloudSshTunnel) obj;

				Job job = new Job("") {

					public IStatus run(IProgressMonitor monitor) {
						// A connected tunnel is disconnected; any other tunnel gets a connect
						// attempt.
						if (sshTunnel != null && sshTunnel.isConnected()) {
							monitor.beginTask("Stopping SSH tunnel..",
									IProgressMonitor.UNKNOWN);
							sshTunnel.disconnect();
						} else {
							monitor.beginTask("Starting SSH tunnel..",
									IProgressMonitor.UNKNOWN);
							try {

								sshTunnel.connect();
							} catch (Exception e) {
								// A connect failure returns an error status to the job and skips
								// the view refresh below.
								return CloudPlugin.createErrorStatus(
										"Error starting SSH tunnel", e);
							}
							
						}
						
						// The job runs off the UI thread, so the node refresh and label update are
						// posted to the display thread.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								CloudProfileView cloudView = findCloudProfileView();
								cloudView.refresh(sshTunnel);
								
								ICommandService service = cloudView.getSite().getService(ICommandService.class);
								service.refreshElements(ID, null);
								
							}
						});

						
						
						return Status.OK_STATUS;
					}

				};
				// A user job shows its progress to the user instead of running silently.
				job.setUser(true);
				job.schedule();

			}
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		// In debug mode the command is always enabled. Otherwise it is enabled only while the
		// selected element is a tunnel that is not connected, so outside debug mode it can only
		// start tunnels.
		if (OracleCloudTools.isDebugMode()) {
			return true;
		}
		CloudProfileView cloudView = findCloudProfileView();
		ISelection selection = cloudView.getViewer().getSelection();
		// An empty selection, or a first element that is not a tunnel, leaves the command
		// disabled.
		if (selection == null)
			return false;

		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			Object obj = ts.getFirstElement();
			if (obj instanceof OracleCloudSshTunnel) {
				OracleCloudSshTunnel sshTunnel = (OracleCloudSshTunnel) obj;
				if (!sshTunnel.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	public void updateElement(UIElement element, Map parameters) {
		CloudProfileView cloudView = findCloudProfileView();
		ISelection selection = cloudView.getViewer().getSelection();
		// With no tunnel selected, the label is left as it was.
		if (selection == null)
			return;
		
		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			Object obj = ts.getFirstElement();
			if (obj instanceof OracleCloudSshTunnel) {
				OracleCloudSshTunnel sshTunnel = (OracleCloudSshTunnel) obj;
				// Stop is shown only when the tunnel is connected and debug mode is on. Outside
				// debug mode a connected tunnel keeps the Start label while isEnabled disables the
				// command.
				if (sshTunnel.isConnected() && OracleCloudTools.isDebugMode()) {
					element.setText("Stop SSH Tunnel");
				} else {
					element.setText("Start SSH Tunnel");
				}
			}
		}
	}

}
