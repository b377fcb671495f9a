/*
 * Opens a developer service's new-project page in a browser from a view action. selectionChanged
 * keeps the first selected tree element, and run later uses it only if it is a DevServiceDesc,
 * building its URL plus "#newProject" and opening it with a login handler for the service's
 * profile.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.OracleCloudLoginHandler;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.wst.server.ui.internal.Trace;

public class NewCloudProjectActionDelegate implements IViewActionDelegate {

	/**
	 * Last selected element; null until a selection arrives, and run does nothing then.
	 */
	Object element = null;

	public void init(IViewPart view) {
	};

	public void run(IAction action) {
		if (element != null) {
			StringBuilder url = new StringBuilder();
			if (element instanceof DevServiceDesc) {
				DevServiceDesc devSvc = (DevServiceDesc) element;
				url.append(devSvc.getDevServiceUrl());
				// Adds a slash only when missing, so a URL ending "dev" becomes "dev/#newProject".
				if (url.charAt(url.length() - 1) != '/')
					url.append('/');
				url.append("#newProject");
				try {
					CloudUiPlugin.openURL(url.toString(),
							new OracleCloudLoginHandler(devSvc.devCloudProfile()));
				} catch (Exception e) {
					// Failures are only traced, and only when severe tracing is enabled.
					if (Trace.SEVERE)
						Trace.trace(Trace.STRING_SEVERE, "Error opening browser", e);//$NON-NLS-1$
				}

			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		TreeSelection ts = null;
		// Precondition: the selection must be a TreeSelection, or the cast throws
		// ClassCastException.
		ts = (TreeSelection) selection;
		element = ts.getFirstElement();
	}

}
