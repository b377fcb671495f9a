/*
 * Supplies double-click behavior for nodes of the Developer Cloud Service tree. The adapter
 * factory hands out an IDoubleClickHandler only for Log and Recording objects, and that handler
 * forwards to the static handleDoubleClick. handleDoubleClick dispatches on the element's type to
 * activate and expand cloud projects, services and built-in queries, open web-only services in a
 * browser, create a build server on first use, offer to clone a Git repository, import a solution,
 * or open a task or build editor. Its boolean result tells the caller whether the click was
 * consumed.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

import oracle.eclipse.tools.cloud.apaas.Log;
import oracle.eclipse.tools.cloud.apaas.Recording;
import oracle.eclipse.tools.cloud.dev.BuildService;
import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.SolutionNode;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.dev.action.ImportProjectActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.OpenHandler;
import oracle.eclipse.tools.cloud.ui.profile.IDoubleClickHandler;
import oracle.eclipse.tools.cloud.ui.profile.OpenInBrowserActionDelegate;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryNode;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.builds.core.IBuildElement;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

public class DcsDoubleClickHandler implements IAdapterFactory {

    /**
     * One delegate is shared by all handlers; its selection is set just before each run.
     */
    private static OpenInBrowserActionDelegate openBrowserAction = new OpenInBrowserActionDelegate();

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        // Any other object or adapter type gets null, so no handler is offered.
        if (adapterType == IDoubleClickHandler.class
                && (adaptableObject instanceof Log || adaptableObject instanceof Recording)) {
            return new IDoubleClickHandler() {
                @Override
                public void doubleClick(CommonViewer tableViewer, Object element) {
                    DcsDoubleClickHandler.handleDoubleClick(tableViewer, element);
                }
            };
        }
        return null;
    }

    /**
     * Returns true when the element type is one of those handled here, including the error paths
     * for task activation and cloning; a SolutionNode is imported but still returns false, and
     * unknown types return false.
     */
    public static boolean handleDoubleClick(CommonViewer tableViewer, Object element) {
        boolean handled = false;

        if (element instanceof CloudProject) {
            CloudProject cp = (CloudProject) element;
            // Only the first double-click on an inactive project does this work; later ones just
            // report the click as handled.
            if (!cp.isActivated()) {
                cp.setActivated(true);
                cp.projectServices().fetch(false); // services will be in the
                                                   // node
                tableViewer.refresh(cp.getDevServiceDesc().connection());
                tableViewer.refresh(cp);
                tableViewer.setSelection(new StructuredSelection(cp));
                tableViewer.setExpandedState(cp, true);
                // Fetches the connection's list of cloud projects again, passing true and no
                // second argument.
                cp.getDevServiceDesc().cloudProjects().fetch(true, null);
            }

            handled = true;
        }
        else if (element instanceof CloudProjectService) {
            CloudProjectService cps = (CloudProjectService) element;
            ServiceType type = cps.getProjectService().getServiceType();
            // Wiki, review and deployment services have no tree content here, so they open in a
            // browser and skip the refresh and expand below.
            if (type == ServiceType.WIKI || type == ServiceType.REVIEWS || type == ServiceType.DEPLOYMENT) {
                openBrowserAction.setSelection(element);
                openBrowserAction.run(null);
            }
            else {
                if (cps instanceof BuildService) {
                    if (DevCloudCore.findBuildServer((BuildService) cps) == null) { // not
                                                                                    // present
                        // lazy construction and retention of build server
                        cps.setActivated(true);
                        DevCloudCore.createBuildServer(cps);
                        tableViewer.setExpandedState(cps, true);
                    }
                }
                else if (cps instanceof TaskService) {
                    TaskService ts = (TaskService) cps;
                    // Activation can fail silently, so the flag is read back right after setting
                    // it.
                    ts.setActivated(true);
                    if (!ts.isActivated()) {
                        String message = "Cannot activate the Tasks service. A task repository with same URL already exists. Please deactive the service and try again.";
                        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", message);
                        // failed to activate
                        System.out.println();
                        // Returning early skips refreshing and expanding a service that did not
                        // activate.
                        return true;
                    }
                }
                tableViewer.refresh(cps);
                // Expands the whole subtree so the activated service's content is visible.
                tableViewer.expandToLevel(cps, AbstractTreeViewer.ALL_LEVELS);
            }
            handled = true;
        }
        else if (element instanceof GitRepoNode) {
            GitRepoNode gitRepo = (GitRepoNode) element;
            RepositoryNode gitLocal = gitRepo.getRepositoryNode();
            // A null repository node means there is no local clone yet; an existing clone needs no
            // action.
            if (gitLocal == null) {
                try {
                    // we prompt for clone
                    DevCloudUiUtil.cloneGitRepo(gitRepo);
                }
                catch (Exception e) {
                    CloudUiPlugin.log(e);
                    CloudUiPlugin.promptError("Error cloning Git repository.");
                    // The failure is logged and shown, and the click still counts as handled.
                    return true;
                }
            }
            handled = true;
        }
        else if (element instanceof SolutionNode) {
            SolutionNode node = (SolutionNode) element;
            ImportProjectActionDelegate.importProject(node);
            // The solution's parent node is refreshed so the import shows in the tree.
            tableViewer.refresh(node.getCloudProjSolution());
        }
        else if (element instanceof BuiltInQuery) {
            BuiltInQuery bq = (BuiltInQuery) element;
            if (!bq.isActivated()) {
                bq.setActivated(true);
                TaskService ts = bq.getTaskService();
                tableViewer.refresh(ts);
                // The activated query appears under the task service as a user-defined query with
                // the same name, and that node is expanded.
                tableViewer.setExpandedState(ts.findUserDefinedQuery(bq.getName()), true);
            }
            handled = true;
        }
        else if (element instanceof ITask) {
            TasksUiInternal.openTaskInBackground((ITask) element, true);
            handled = true;
        }
        else if (element instanceof IBuildElement) {
            IBuildElement build = (IBuildElement) element;
            OpenHandler.openBuildEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), build);
            handled = true;
        }

        return handled;
    }

    @Override
    public Class<?>[] getAdapterList() {
        // Must match getAdapter, which only returns IDoubleClickHandler instances.
        return new Class[] { IDoubleClickHandler.class };
    }

}
