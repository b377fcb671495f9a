/*
 * Variant of the WebLogic console handler that opens an https URL ending in /em on the selected
 * instance's admin host and port. It also supplies its own form and field names in place of the
 * superclass values.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenFmwControlActionHandler extends OpenWeblogicConsoleActionHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Nothing happens unless the first selected element is adaptable.
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			if (ts.getFirstElement() instanceof IAdaptable) {
				IAdaptable element = (IAdaptable) ts.getFirstElement();
				final IJaasInstanceConfig jaasConfig = element.getAdapter( IJaasInstanceConfig.class );
				try {
					// Exceptions from building or opening the URL are logged, and the command
					// still returns null.
					CloudUiPlugin.openURL(getUrl(jaasConfig));
				} catch (Exception e) {
					CloudUiPlugin.log(e);
				}
			}
		}
		return null;
	}
	
	@Override
	protected String getUrl(IJaasInstanceConfig jaasConfig) {
		return "https://" + jaasConfig.getAdminHost() + ":" + jaasConfig.getAdminPort() + "/em";
	}

	@Override
	protected String getLoginForm() {
		// Overrides the superclass form name; the two methods below override its field names.
		return "loginForm";
	}

	@Override
	protected String getUserField() {
		return "t_username::content";
	}

	@Override
	protected String getPasswordField() {
		return "t_password::content";
	}
}
