/*
 * Opens the identity management console of a selected cloud connection through
 * CloudUiPlugin.openURL and returns the URL that was opened. If the selection is not a connection,
 * the connection has no services, or an exception is caught and printed, execute returns null.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenIdmConsoleActionHandler extends CloudViewActionHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (selection instanceof IStructuredSelection) {
			StructuredSelection ts = (StructuredSelection) selection;
			if (ts.getFirstElement() instanceof CloudConnection) {
				try {
					findCloudProfileView();
					CloudConnection conn = (CloudConnection) ts.getFirstElement();
					// Only the first service's IDM console is opened
					for(Object o : conn.services().content()){
						CloudService svc = (CloudService) o;
						String url = svc.getIdmUrl();
						// Returning right after opening the URL ends the loop; a failed cast or an
						// exception thrown by openURL is caught below, and execute then returns
						// null.
						CloudUiPlugin.openURL(url);
						return url;
					}
				} catch(Exception e){
					e.printStackTrace();	
				}
			}
		}
		return null;
	}

}
