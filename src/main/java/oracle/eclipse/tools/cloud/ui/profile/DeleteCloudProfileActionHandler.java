/*
 * Deletes a cloud connection selected in the profile view once the user confirms. Before removal
 * it tears down the connection's ssh tunnel and DTP connections, then refreshes the view. A
 * selection whose first element is not a CloudConnection is ignored, and execute always returns
 * null.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.db.DBaasDTPUtils;
import oracle.eclipse.tools.cloud.jaas.JaasServiceActivator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteCloudProfileActionHandler extends CloudViewActionHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			CloudConnection connection;
			if (ts.getFirstElement() instanceof CloudConnection) {
				CloudProfileView cloudView = findCloudProfileView();

				// The view's shell parents the dialog. Answering No returns before any cleanup or
				// removal happens.
				if (!MessageDialog.openQuestion(cloudView.getSite().getShell(),
						"Confirmation",
						"Are you sure if you want to delete the connection?")) {
					return null;
				}

				// Cleanup runs while the connection still exists, before remove() takes it out.
				connection = (CloudConnection) ts.getFirstElement();
				// Clean up ssh tunnel or DTP monitoring
				JaasServiceActivator.cleanUpSshTunnel(connection);
				DBaasDTPUtils.cleanupDTPConnections(connection);

				connection.remove();
				cloudView.refresh();
			}
		}
		return null;
	}
}
