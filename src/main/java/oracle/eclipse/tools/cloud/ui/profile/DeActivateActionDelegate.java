/*
 * Deactivates the object picked in the cloud profile view. init records the view, and
 * selectionChanged records the single selected element that run later acts on. A repository node
 * is passed to GitCommitUtil together with a job listener; when the job ends, the listener
 * refreshes the node's project service in the view on the UI thread. A user-defined query is
 * deleted, and the view's selection then moves to the built-in query that has the same summary, if
 * there is one.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.dev.UserDefinedQuery;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 *
 * An Action to deactivate a given object.
 *
 */
public class DeActivateActionDelegate implements IViewActionDelegate {

	/**
	 * Holds the element from the last single-path selection, or the one passed to setSelection;
	 * while it is null, run does nothing.
	 */
	protected Object element = null;

	/**
	 * Set in init only when the hosting part is a CloudProfileView; the deferred selection step in
	 * the query branch reads it.
	 */
	protected CloudProfileView cloudView = null;

	@Override
	public void run(IAction action) {
		doDeactivate(action);
	}

	public void doDeactivate(final IAction action) {
		if (element != null) {
			if (element instanceof CloudRepositoryNode) {
				final CloudRepositoryNode gitRepo = (CloudRepositoryNode) element;
				if (!deactivateGitRepo(gitRepo, cloudView)) {
					return;
				}
			}
			else if(element instanceof UserDefinedQuery) {
				final UserDefinedQuery query = (UserDefinedQuery)element;
				final RepositoryQuery rq = query.getRepositoryQuery();
				// The query is deleted first, and its summary is then read from the same
				// RepositoryQuery object so the matching built-in query can be found.
				DevCloudCore.deleteQuery(rq);
				final TaskService ts = query.getTaskService();
				final String name = rq.getSummary();
				// Posted with asyncExec so the selection change runs on the UI thread after the
				// current event; for example, deleting a user query with summary "Open" selects
				// the built-in query "Open" if the TaskService finds one.
				Display.getDefault().asyncExec(new Runnable(){
					@Override
					public void run() {
						BuiltInQuery bq = ts.findBuiltInQuery(name);
						if(bq != null){
							cloudView.tableViewer.setSelection(new StructuredSelection(bq));
						}
					}
				});
			}
		}
	}

	/**
	 * Returns true for a null node without doing anything; otherwise it returns whatever
	 * GitCommitUtil.deactivateGitRepo reports.
	 */
	public static boolean deactivateGitRepo(final CloudRepositoryNode gitLocal,
			final CloudProfileView cloudView) {
		if (gitLocal != null) {
			final CloudProjectService cps = gitLocal.getGitRepoNode()
					.getCloudProjectService();
			IJobChangeListener lstner = new JobChangeAdapter() {

				public void done(final IJobChangeEvent event) {
					super.done(event);
					// Job listeners' done callbacks can run off the UI thread, so the view refresh
					// is posted to the display thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							cloudView.refresh(cps);
						}
					});
				}
			};
			return GitCommitUtil.deactivateGitRepo(gitLocal, lstner);
		}
		return true;
	}

	public void setSelection(Object obj) {
		this.element = obj;

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		TreeSelection ts = null;

		ts = (TreeSelection) selection;
		// With zero or several selected paths the action is disabled and element keeps its old
		// value; exactly one path stores that path's first element.
		if (ts.getPaths().length > 1 || ts.getPaths().length == 0) {
			action.setEnabled(false);
		} else {
			this.element = ts.getFirstElement();
		}
	}

	@Override
	public void init(IViewPart part) {
		if (part instanceof CloudProfileView) {
			cloudView = (CloudProfileView) part;
		}
	}

	/**
	 * Returns true only when the user presses OK in the dialog titled "Confirm", which is parented
	 * to the active shell.
	 */
	public static boolean promptConfirmationDialog(String message) {
		return MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
				"Confirm", message);
	}
}
