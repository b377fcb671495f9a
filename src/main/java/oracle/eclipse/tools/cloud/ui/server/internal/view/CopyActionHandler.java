/*
 * Shows and copies the logs of cloud jobs selected in a jobs log list by putting them on the
 * system clipboard as text. Whether the action is enabled follows the list selection: init
 * attaches a listener that recomputes it each time the selection changes. run reads the selection
 * and display on the calling thread, then schedules a background job. That job reaches the
 * server's cloud runtime through the model resource, builds text for each selected job with
 * getJobLogs and passes the result to the display thread to set the clipboard. LINE_SEPARATOR,
 * picked from the SWT platform, ends every appended line.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.view;

import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.ICloudJob;
import oracle.eclipse.tools.cloud.ICloudServerJobsLogModel;
import oracle.eclipse.tools.cloud.job.CloudServerModelResource;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.ui.ISapphirePart;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.swt.SwtPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;

public class CopyActionHandler extends SapphireActionHandler {

	/**
	 * Enabled only when a list selection service is found for the part and its selection holds at
	 * least one element; no service means disabled.
	 */
	protected boolean computeEnablementState() {
		ISapphirePart part = getPart();
		ListSelectionService listSelection = JobsLogView.findListSelectionService(part);
		if (listSelection != null) {
			List<Element> list = listSelection.selection();
			if (list.size() > 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	public void init(SapphireAction action, ActionHandlerDef actionDef) {
		super.init(action, actionDef);

		final ISapphirePart part = getPart();
		ListSelectionService listSelection = JobsLogView.findListSelectionService(part);
		if (listSelection != null) {
			// Without this listener the state computed at init would never change; it is attached
			// only if a selection service exists when init runs.
			listSelection.attach(new FilteredListener<ListSelectionService.ListSelectionChangedEvent>() {
				protected void handleTypedEvent(ListSelectionService.ListSelectionChangedEvent event) {
					setEnabled(computeEnablementState());
				}
			});
		}
	}

	protected Object run(Presentation context) {
		ListSelectionService listSelection = JobsLogView.findListSelectionService(context.part());
		if (listSelection != null) {
			// The selection is read here on the calling thread and then used by the job, so the
			// job does not query the selection service itself.
			final List<Element> list = listSelection.selection();
			// The cast assumes an SWT presentation; the display is needed so the clipboard can be
			// set back on the UI thread.
			final Display display = ((SwtPresentation) context).display();

			// Log retrieval runs off the UI thread because each finished job's logs are fetched
			// from the deployer.
			Job logJob = new Job("Retrieve Cloud job log details...") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					StringBuilder logText = new StringBuilder();
					ICloudServerJobsLogModel root = (ICloudServerJobsLogModel) getModelElement();
					CloudServerModelResource resource = (CloudServerModelResource)root.resource();
					IServer server = resource.server();
					IRuntime rt = server.getRuntime();
					OracleCloudRuntime crt = (OracleCloudRuntime) rt.loadAdapter(OracleCloudRuntime.class, null);

					// Elements that are not ICloudJob are skipped, and every job appends to the
					// same builder in selection order.
					for (Element e : list) {
						if (e instanceof ICloudJob) {
							ICloudJob job = (ICloudJob) e;
							getJobLogs(job, crt, logText);
						}
					}					
	              
					// If no ICloudJob was selected the text stays empty and the clipboard is left
					// untouched.
					display.asyncExec(new Runnable() {
						public void run() {
							String log = logText.toString();
							if (log != null && log.length() > 0) {
								Clipboard clip = new Clipboard(display);
								Object[] data = new Object[] { log };
								Transfer[] dataTypes = new Transfer[] { TextTransfer.getInstance() };
								clip.setContents(data, dataTypes);
								// The clipboard is disposed right after its contents are set.
								clip.dispose();
							}
						}
					});
					// Always reports OK; failures for single jobs are logged in getJobLogs, not
					// returned.
					return Status.OK_STATUS;
				}
			};

			logJob.schedule();
		}

		// Returns at once, because the copy finishes later on the job and display threads.
		return null;
	}

	/**
	 * Appends one header line per job, e.g. "Oracle Cloud Job ID=42, Status=DONE, Application=app,
	 * Operation=deploy". For a job that is not running, each log map entry follows as a "[key]"
	 * line, then its text and a separator. Any exception is logged, and whatever was already
	 * appended for this job stays in logText.
	 */
	private void getJobLogs(ICloudJob job, OracleCloudRuntime crt, StringBuilder logText) {
		try {
			String jobId = job.getId().content();
			logText.append("Oracle Cloud Job ID=").append(jobId).append(", Status=").append(job.getStatus().content())
					.append(", Application=").append(job.getApplication().content()).append(", Operation=")
					.append(job.getOperation().content()).append(LINE_SEPARATOR);
			// A running job gets only its header line and no deployer call.
			if (job.getStatus().content().equals("RUNNING")) {
				return;
			}
			INuviaqDeployer deployer = crt.getNuviaqDeployer();
			Map<String, String> logs = deployer.getJobLogs(jobId);
			for(Map.Entry<String, String> entry: logs.entrySet()){
                String text = entry.getValue();
            	logText.append("[").append(entry.getKey()).append("]").append(LINE_SEPARATOR);
            	// Bare newlines are converted only when the text holds no LINE_SEPARATOR at all, so
            	// text that already uses the platform separator is left as is.
            	if(text.indexOf(LINE_SEPARATOR) < 0){
            	   text =	text.replace("\n", LINE_SEPARATOR);
            	}
            	logText.append(text + LINE_SEPARATOR);
			}
			
		} catch (Exception e) {
			CloudUiPlugin.log(e);
		}

	}

	public static final String WS_WPF = "wpf";
	public static final String WS_WIN32 = "win32";
	/**
	 * True when the SWT platform is "win32" or "wpf".
	 */
	public static final boolean isWindows() {
		String ws = SWT.getPlatform();
		if (WS_WIN32.equals(ws) || WS_WPF.equals(ws)) {
			return true;
		}
		return false;
	}
    /**
     * Evaluated once when the class loads: "\r\n" on Windows platforms, "\n" elsewhere.
     */
    public static final String LINE_SEPARATOR = isWindows() ? "\r\n": "\n";
}
