/*
 * Command handler that adapts the first selected element to its JAAS instance config and passes a
 * console URL built from its admin host and port to CloudUiPlugin.openURL. getUrl and the form and
 * field hooks are overridable, and OpenFmwControlActionHandler replaces each of them.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.profile.CloudViewActionHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenWeblogicConsoleActionHandler extends CloudViewActionHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			// Nothing happens unless the first selected element is adaptable, for example an
			// IServer served by the adapter factory in this package.
			if (ts.getFirstElement() instanceof IAdaptable) {
				IAdaptable element = (IAdaptable) ts.getFirstElement();
				IJaasInstanceConfig jaasConfig = element.getAdapter( IJaasInstanceConfig.class );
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
	
	protected String getUrl(IJaasInstanceConfig jaasConfig) {
		return "https://" + jaasConfig.getAdminHost() + ":" + jaasConfig.getAdminPort() + "/console";
	}
	

	/**
	 * Overridable hook; the subclass replaces this value and the two field names below.
	 */
	protected String getLoginForm() {
		return "loginData";
	}

	protected String getUserField() {
		return "j_username";
	}

	protected String getPasswordField() {
		return "j_password";
	}

}
