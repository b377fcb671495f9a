/*
 * Toggles whether the selected dev service shows all its projects and refreshes the view at that
 * service. The check mark follows the service's current setting.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ShowAllCloudProjActionDelegate implements IViewActionDelegate {

	DevServiceDesc element = null;
	CloudProfileView view = null;
	
	public void run(IAction action) {
	    if (element != null)
	    {
	    	boolean val = element.getShowAllProjects();
	    	element.setShowAllProjects(!val);
	    	// view comes from init and must be a CloudProfileView; the refresh is limited to the
	    	// toggled service.
	    	view.refresh(element);
	    }
	}

	public void selectionChanged(IAction action, ISelection selection) {
	    TreeSelection ts = null;
	    ts = (TreeSelection)selection;
			
	    // A selection of more than one item disables the action. An empty selection or a single
	    // item of another type enables it but keeps the service chosen earlier, so run toggles
	    // that one.
	    if (ts.size() > 1) {
	    	action.setEnabled(false);
	    	return;
	    }
	    
	    action.setEnabled(true);
		if (ts.getFirstElement() instanceof DevServiceDesc) {
			element = (DevServiceDesc)ts.getFirstElement();
			action.setChecked(element.getShowAllProjects());
		}
	}
	
	@Override
	public void init(IViewPart view) {
		this.view = (CloudProfileView)view;
	}
}
