/*
 * Opens the team page of the single selected cloud project in the external browser. The action is
 * enabled only when exactly one cloud project is selected.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.wst.server.ui.internal.Trace;

public class ManageTeamActionDelegate implements IViewActionDelegate {

	CloudProject cloudProject = null;	
	
	public void run(IAction action) {
		if (cloudProject != null) {
			StringBuilder url = new StringBuilder();
			url.append(cloudProject.getDevServiceDesc().getDevServiceUrl());
			
			// A slash is added only when it is missing, so the fragment follows exactly one
			// separator: a service URL ending in "dev" becomes "dev/#projects/ID/team".
			if (url.charAt(url.length() -1) != '/') url.append('/');
			url.append("#projects/" + cloudProject.getProject().getIdentifier());
			url.append("/team");
			
			try {
				CloudUiPlugin.openURL(url.toString());
			} catch (Exception e) {
				if( Trace.SEVERE) {
					Trace.trace( Trace.STRING_SEVERE, "Error opening browser", e); //$NON-NLS-1$
				}
			}
		}
	}

    @Override
    public void init(IViewPart view) {
    }

	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared first so that a project from an earlier selection cannot be opened once the
		// selection changes.
		cloudProject = null;
		TreeSelection ts = null;
		
		ts = (TreeSelection)selection;
		if (ts.size() == 1) {
			Object obj = ts.getFirstElement();
       	
			if (obj instanceof CloudProject) {
				cloudProject = (CloudProject)obj;
			}
		}
		action.setEnabled(cloudProject != null);
	}
}
