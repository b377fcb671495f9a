package oracle.eclipse.tools.cloud.ui.server.internal.actions;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.server.internal.view.InstanceLogView;
import oracle.eclipse.tools.cloud.ui.server.internal.view.JobsLogView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IServer;

/**
 * Action handler for non multi-selectable actions for a Cloud Server.
 * 
 * The actions use the Cloud Server the user selected from the Servers view;
 * the handler is only enabled when the single selected server is a Cloud
 * Server.
 */
public class ServerActionHandler extends AbstractHandler
{

	/**
	 * Cached from the last selection seen by setEnabled, and null unless that selection is a single
	 * cloud server; execute works on this cached server, not on the event's selection.
	 */
	private OracleCloudServer cloudServer = null;

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		String id = event.getCommand().getId();
		// Matched by id suffix, so any command whose id ends this way runs the same action; other
		// ids do nothing.
		if (id.endsWith("openApplicationLogsView")) {
			openLogsView(event);
		}
		else if (id.endsWith("openJobLogsView"))
		{
			openJobsView(event);
		}

		return null;

	}

	private void openLogsView(ExecutionEvent event)
	{
		// Does nothing for a stopped server or when no cloud server has been found.
		if (cloudServer != null
				&& cloudServer.getServer().getServerState() != IServer.STATE_STOPPED)
		{
			try
			{
				IServer server = cloudServer.getServer();
				IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
				IViewPart view = page.showView("oracle.eclipse.tools.cloud.ui.InstanceLogView", null, IWorkbenchPage.VIEW_VISIBLE); //$NON-NLS-1$
				if (view != null && view instanceof InstanceLogView)
				{
					InstanceLogView appLogView = (InstanceLogView) view;
					appLogView.setActiveServer(server);
					page.activate(appLogView);
				}
			}
			catch (Exception e)
			{
				CloudUiPlugin.log(e);
			}
		}
	}

	private void openJobsView(ExecutionEvent event)
	{
		if (cloudServer != null
				&& cloudServer.getServer().getServerState() != IServer.STATE_STOPPED)
		{
			try
			{
				IServer server = cloudServer.getServer();
				IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();
				IViewPart view = page.showView("oracle.eclipse.tools.cloud.ui.server.internal.view.JobsView", null, IWorkbenchPage.VIEW_VISIBLE); //$NON-NLS-1$
				if (view != null && view instanceof JobsLogView)
				{
					JobsLogView jobsView = (JobsLogView) view;
					jobsView.setActiveServer(server);
					page.activate(jobsView);
				}
			}
			catch (Exception e)
			{
				CloudUiPlugin.log(e);
			}
		}
	}

	@Override
	public void setEnabled(Object obj)
	{
		super.setEnabled(obj);
		if (obj instanceof IEvaluationContext)
		{
			this.cloudServer = null;
			IEvaluationContext evaluationContext = (IEvaluationContext) obj;
			Object o = evaluationContext
					.getVariable("selection"); //$NON-NLS-1$
			if (o instanceof IStructuredSelection)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) o;
				// Only a single selected server fills the cache; other selections leave it empty.
				if (structuredSelection.size() == 1)
				{
					Object firstObj = structuredSelection.getFirstElement();
					if (firstObj instanceof IServer)
					{
						IServer server = (IServer) firstObj;
						this.cloudServer = (OracleCloudServer) server
								.loadAdapter(OracleCloudServer.class,
										new NullProgressMonitor());
					}
				}
			}
		}

		// Enabled only while the current selection is a single cloud server.
		this.setBaseEnabled(this.cloudServer != null);
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled();
	}
}
