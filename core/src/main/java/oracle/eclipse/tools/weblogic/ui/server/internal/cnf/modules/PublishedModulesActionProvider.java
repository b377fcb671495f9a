/*
 * Context menu entries for the modules under a WebLogic server: Refresh redraws the tree. Hide has
 * no action here and stays null.
 */
package oracle.eclipse.tools.weblogic.ui.server.internal.cnf.modules;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class PublishedModulesActionProvider extends CommonActionProvider {
    protected IAction hideAction;
    protected IAction refreshAction;

    @Override
    public void init(final ICommonActionExtensionSite site) {
        super.init(site);
        refreshAction = new Action("Refresh") {
            @Override
            public void run() {
                site.getStructuredViewer().refresh();
            }
        };
        refreshAction.setId("oracle.eclipse.tools.weblogic.ui.publishedModules.refresh");
    }

    @Override
    public void fillContextMenu(IMenuManager menu) {
        if (hideAction != null) {
            menu.add(hideAction);
        }
        menu.add(refreshAction);
    }
}
