/*
 * Scans a workspace project for the cloud whitelist, started from a context-menu action or by
 * calling the static scan method directly. The action stores each structured selection it receives
 * and, when run, passes the first selected project to scan. scan finds a targeted runtime that
 * adapts to OracleCloudRuntime and exports the project's first module to an archive in the plugin
 * state area. It then runs the whitelist scan tool on that archive inside a progress dialog.
 * Results and failures are shown through prompt, which schedules a UI job, so it can be called
 * from the dialog's worker thread.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.actions;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServerBehaviour;
import oracle.eclipse.tools.cloud.server.internal.WhitelistScanToolRunner;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.wtp.core.RuntimeBridgeUtil;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerRuntime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProject;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.ServerUtil;

@SuppressWarnings("restriction")
public class WhitelistScanAction implements IObjectActionDelegate {
	private IStructuredSelection selection;
	private IWorkbenchPart part;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}

	@Override
	public void run(IAction action) {
		// Only the first selected element is used; no stored selection or a non-project first
		// element makes the action do nothing.
		if (selection == null || !(selection.getFirstElement() instanceof IProject)) {
			return;
		}

		/**
		 * TODO: multi-selection disabled yet
		 */
		IProject selectedEntry = (IProject) selection.getFirstElement();
		if (selectedEntry != null) {
			scan(selectedEntry);
		}
	}

	/**
	 * Returns silently for a closed project. Any exception thrown while finding the runtime or
	 * opening the dialog is only logged to the plugin.
	 */
	public static void scan(final IProject selectedProject) {
		try {
			if (!selectedProject.isOpen()) {
				return;
			}

			OracleCloudRuntime cloudRt = null;
			
			FacetedProject fproj = (FacetedProject) ProjectFacetsManager.create(selectedProject);
			// The first targeted facet runtime that bridges to a server runtime and adapts to
			// OracleCloudRuntime wins. Facet runtimes with no server counterpart are skipped.
			for (IRuntime frt : fproj.getTargetedRuntimes()) {
				org.eclipse.wst.server.core.IRuntime serverRt = RuntimeBridgeUtil.bridge(frt);
				if (serverRt == null) {
					continue;
				}
				cloudRt = (OracleCloudRuntime) serverRt.loadAdapter(OracleCloudRuntime.class, null);
				if (cloudRt != null) {
					break;
				}
			}

			if (cloudRt == null) {
				prompt(Resources.error, Resources.requiresWlsRt);
				return;
			}

			// Final copies are needed so that the anonymous operation below can capture them.
			final OracleCloudRuntime crt = cloudRt;
			final org.eclipse.wst.server.core.IRuntime rt = crt.getRuntime();

			IRunnableWithProgress operation = new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) {
					try {
						// This runs on the dialog's worker thread because the operation is forked,
						// so every message goes through prompt rather than opening a dialog here.
						WeblogicServerRuntime wlsRt = (WeblogicServerRuntime) rt.loadAdapter(WeblogicServerRuntime.class, monitor);
						IModule[] modules = ServerUtil.getModules(selectedProject);
						// Only the first module returned for the project is exported and scanned.
						IModule rootModule = modules[0];
						String stageAreaPath = CloudUiPlugin.state().toOSString();
						// Progress is reported as two steps of 10, around the export, before the
						// tool runner takes the monitor.
						monitor.worked(10);
						String archiveFile = OracleCloudServerBehaviour.exportModuleToArchive(rootModule, stageAreaPath, monitor);
						if (archiveFile == null) {
							prompt(Resources.error, Resources.exportToWar);
							return;
						}
						monitor.worked(10);
						WhitelistScanToolRunner runner = new WhitelistScanToolRunner(crt, wlsRt, selectedProject, archiveFile);
						IStatus ret = runner.execute(monitor);
						// This is an identity check: only the shared OK_STATUS instance counts as
						// success, and any other returned status is reported as an error.
						if (ret != Status.OK_STATUS) {
							String msg = "";
							// A status with an exception reports the scan failure with the
							// exception text. Without one, the scan ran and found problems on the
							// project.
							if (ret.getException() != null) {
								msg = Resources.errorExecuteScan + ret.getException().getMessage();
							} else {
								msg += Resources.errorFoundOnProj;
							}
							prompt(Resources.error, msg);
						} else {
							prompt(Resources.whiteListScan, Resources.scanSuccess);
						}
					} catch (CoreException ce) {
						// Only CoreException is handled here; an error dialog tells the user.
						prompt(Resources.error, Resources.errorExecuteScan + ce.getMessage());
					}
				}
			};

			// With no active shell, the operation is never run and nothing is reported.
			Shell shell = Display.getDefault().getActiveShell();
			if (null != shell) {
				// Passing true forks the operation off the UI thread; passing false makes the
				// dialog non-cancelable.
				new ProgressMonitorDialog(shell).run(true, false, operation);
			}
		} catch (Exception e) {
			CloudUiPlugin.log(e);
		}
	}

	/**
	 * Shows a message 500 ms later on the UI thread, whatever thread calls it. A type string equal
	 * to Resources.error selects the error dialog plus the Problems view; any other type gives an
	 * information dialog.
	 */
	private static void prompt(final String type, final String msg) {
		UIJob displayJob = new UIJob("") { //$NON-NLS-1$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (type.equals(Resources.error)) {
					MessageDialog.openError(Display.getDefault().getActiveShell(), type, msg);
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						// The Problems view is brought up after the error dialog closes; if it
						// cannot be opened, that failure is ignored.
						page.showView("org.eclipse.ui.views.ProblemView");
					} catch (PartInitException e) {
					}
				} else {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), type, msg);
				}
				return Status.OK_STATUS;
			}
		};
		displayJob.schedule(500);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A non-structured selection leaves the previously stored selection in place.
		if (selection instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) selection;
		}
	}

	/**
	 * NLS fills these fields from the message bundle named after WhitelistScanAction's class name,
	 * so each field needs a matching key.
	 */
	private static final class Resources extends NLS {

		public static String requiresWlsRt;
		public static String error;
		public static String exportToWar;
		public static String errorExecuteScan;
		public static String errorFoundOnProj;
		public static String scanSuccess;
		public static String whiteListScan;

		static {
			initializeMessages(WhitelistScanAction.class.getName(), Resources.class);
		}
	}
}
