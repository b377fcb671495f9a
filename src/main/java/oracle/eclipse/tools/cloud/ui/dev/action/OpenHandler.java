/*
 * Opens the editor for a selected build, build plan or task. setEnabled decides from the selection
 * variable in the evaluation context, and execute acts on the first selected element. Plans and
 * builds go through openBuildEditor, and tasks go to the task UI. openBuildEditor turns a plan
 * into its first listed build, fetching the list when it is not yet available, and brings an open
 * editor for the same plan and build number to the front before asking the builds UI to fetch and
 * open a new one.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.cloud.dev.DcsBuildPlan;
import oracle.eclipse.tools.cloud.dev.DcsBuilds;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.builds.core.IBuildElement;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.internal.builds.ui.editor.BuildEditorInput;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenHandler extends AbstractHandler
{

	@Override
	public void setEnabled(Object evaluationContext)
	{
		 IEvaluationContext context = (IEvaluationContext) evaluationContext;
		 Object selection = context.getVariable("selection");
		// The first build plan in the selection decides the state: enabled only if its builds are
		// available and not empty, and later items are not checked. A task or a build enables the
		// handler but the scan goes on. If none is found, the handler is disabled, and a selection
		// of a task followed by an empty plan ends up disabled.
		setBaseEnabled(false);
		if (selection instanceof IStructuredSelection) 
		{
			for (Iterator<?> itr = ((IStructuredSelection) selection).iterator(); itr
					.hasNext();) 
			{
				Object obj = itr.next();
				if (obj instanceof DcsBuildPlan) 
				{
					DcsBuildPlan plan = (DcsBuildPlan) obj;
					DcsBuilds data = plan.dcsBuilds();
				    if (data.available() && data.content().size() > 0)
				    	setBaseEnabled(true);
				    else
				    	setBaseEnabled(false);
					return;
				}
				else if (obj instanceof ITask || obj instanceof IBuild)
					setBaseEnabled(true);
			}
		}
	}

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		IWorkbenchWindow window = HandlerUtil
		.getActiveWorkbenchWindowChecked(event);

		IWorkbenchPage page = window.getActivePage();
		if (page == null) 
			throw new ExecutionException("No active workbench window");
		
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) 
		{
		   // Only the first selected element is opened, even when several are selected.
		   Object obj = ((IStructuredSelection) selection).getFirstElement();
		   if (obj instanceof DcsBuildPlan)	
		   {
			   openBuildEditor(page, obj);
		   }
		   else if (obj instanceof IBuildElement)
			   openBuildEditor(page, obj);
		   else if (obj instanceof ITask)
		   {
				TasksUiInternal.openTaskInBackground((ITask)obj, true);
		   }
		}
		return null;
	}

	/**
	 * Attempts to open a build editor for the given build. Will bring the
	 * existing editor to top if there is one already open.
	 * @param page
	 *            the page to open editor in
	 * @param element
	 *            the build or build plan to open
	 */
	public static void openBuildEditor(IWorkbenchPage page, Object element)
	{
		IBuild input = null;
		if (element instanceof DcsBuildPlan)
		{
			DcsBuildPlan dcsPlan = (DcsBuildPlan)element;
			IBuild build = null;
			if (dcsPlan.dcsBuilds().available())
			{
				List<Object> builds = (List<Object>)dcsPlan.dcsBuilds().content();
				if (builds.size() > 0)
					build = (IBuild)builds.get(0);
			}
			else
			{
				// When the builds are not yet available, fetch(false) is called and the content is
				// read right after. If the list is still empty, build stays null and the method
				// returns without opening anything.
				dcsPlan.dcsBuilds().fetch(false);
				List<Object> builds = (List<Object>)dcsPlan.dcsBuilds().content();
				if (builds.size() > 0)
					build = (IBuild)builds.get(0);
			}
			if (build == null)
				return;
			input = build;
		}
		else if (element instanceof IBuild)
			input = (IBuild)element;
		if (input == null)
			return;
		
		try
		{
			for (IEditorReference e : page.getEditorReferences())
			{
				// getEditor(false) does not restore editors that have not been created yet, so
				// those give null and are skipped, and a second editor may then be opened for the
				// same build.
				IEditorPart part = e.getEditor(false);
				if (part != null)
				{
					Object in = part.getEditorInput();
					if (in instanceof BuildEditorInput)
					{
						BuildEditorInput buildIn = (BuildEditorInput)in;
						// A match needs the same plan, compared by identity, and build numbers
						// equal under ==.
						if (input.getPlan() == buildIn.getBuild().getPlan()
								&& input.getBuildNumber() == buildIn.getBuild().getBuildNumber())
						{
							page.bringToTop(part);
							return;
						}
					}
				}
			}
			org.eclipse.mylyn.internal.builds.ui.commands.OpenHandler.fetchAndOpen(page, input);
		}
		catch (Exception e)
		{
			// Errors are logged under the builds UI plugin id rather than this plugin's id.
			IStatus status = new Status(IStatus.ERROR,
					"org.eclipse.mylyn.builds.ui", "Unexpected error while opening build",
					e);
			StatusHandler.log(status);
		}
	}

}
