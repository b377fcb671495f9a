/*
 * Opens the wizard for creating a new cloud profile, parented to the active shell, when the
 * command runs.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class CreateCloudProfileActionHandler extends CloudViewActionHandler
{
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        // The view is looked up before the wizard opens. open blocks until the wizard closes, and
        // the handler always returns null.
        findCloudProfileView();
        NewCloudProfileWizard wzd = new NewCloudProfileWizard();
        WizardDialog dlg = new WizardDialog(Display.getDefault().getActiveShell(), wzd);
        dlg.open();
        return null;
    }

}
