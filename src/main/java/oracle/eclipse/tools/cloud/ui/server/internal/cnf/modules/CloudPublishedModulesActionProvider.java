/*
 * Shows the published-modules context menu for cloud servers, minus its hide and refresh entries.
 * The hide entry is removed only when that action exists, while the refresh entry is removed by
 * its id without a null check.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.cnf.modules;

import oracle.eclipse.tools.weblogic.ui.server.internal.cnf.modules.PublishedModulesActionProvider;

import org.eclipse.jface.action.IMenuManager;

@SuppressWarnings("restriction")
public class CloudPublishedModulesActionProvider extends PublishedModulesActionProvider {

	@Override
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		if (hideAction != null) {
			menu.remove(hideAction.getId());
		}
		menu.remove(refreshAction.getId());
	}
}
