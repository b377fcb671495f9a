/*
 * Opens the new-instance wizard for the service description selected in the cloud profile view, in
 * a dialog on the active shell.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.CloudViewActionHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class CreateJaasInstanceActionHandler extends CloudViewActionHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		CloudProfileView view = findCloudProfileView();
		// Requires a non-empty selection whose first element is a JaasServiceDesc.
		StructuredSelection sel = (StructuredSelection) view.getViewer()
				.getSelection();
		final JaasServiceDesc jaasDesc = (JaasServiceDesc) sel.toArray()[0];

		NewJaasInstanceWizard wzd = new NewJaasInstanceWizard(jaasDesc);
		WizardDialog dlg = new WizardDialog(Display.getDefault()
				.getActiveShell(), wzd);
		// The dialog is modal, so open blocks until the wizard finishes or is cancelled.
		dlg.open();
		return null;
	}
}
