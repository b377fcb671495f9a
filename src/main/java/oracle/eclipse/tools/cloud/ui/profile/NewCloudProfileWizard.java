/*
 * Sapphire wizard that edits a new cloud profile and, after finish, schedules a UI job that
 * reveals the matching connection in the cloud profile view. The job finds the connection by
 * profile id, then either refreshes the open view or opens it. It expands the connection, focuses
 * the view and selects the connection. The no-argument constructor creates a profile itself and
 * disposes it in dispose, while the one-argument constructor leaves disposal to the caller.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class NewCloudProfileWizard extends SapphireWizard<ICloudProfile>
		implements INewWizard {

	/**
	 * Set only by the no-argument constructor; it stays null otherwise, so dispose skips it.
	 */
	ICloudProfile newProfile;

	public NewCloudProfileWizard() {
		super();
		newProfile = CloudProfileUtils.newProfile();
		init(newProfile,
				DefinitionLoader.sdef(NewCloudProfileWizard.class).wizard(
						"NewCloudProfileWizard"));
	}

	public NewCloudProfileWizard(ICloudProfile element) {
		super(element, DefinitionLoader.sdef(NewCloudProfileWizard.class)
				.wizard("NewCloudProfileWizard"));
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	protected void performPostFinish() {
		super.performPostFinish();

		final String newProfileId = element().getId().content();

		UIJob refreshJob = new UIJob("Refresh Cloud connection") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				CloudProfileView cloudView = (CloudProfileView) page.findView("oracle.eclipse.tools.cloud.ui.CloudProfileView");
				CloudConnection cloudConnection = OracleCloudTools.connection(newProfileId);

				// If no connection exists for the new id, there is nothing to reveal, and the job
				// ends with an OK status.
				if (cloudConnection == null) {
					return Status.OK_STATUS;
				}

				if (cloudView != null) {
					cloudView.refresh();
					// Expand the table so new connection is shown
					Object[] expanded = cloudView.getCommonViewer()
							.getExpandedElements();
					// Existing expansions are kept and the connection is appended; for example,
					// two expanded elements become a three-element array with the connection last.
					Object[] newExpanded = new Object[expanded.length + 1];
					for (int i = 0; i < expanded.length; i++) {
						newExpanded[i] = expanded[i];
					}
					newExpanded[expanded.length] = cloudConnection;
					cloudView.setExpandedElements(newExpanded);
				} else {
					// Show the Cloud Profile View
					try {
						// If the view is not open, showView opens it. A PartInitException's status
						// becomes the job result, and focusing and selection are skipped.
						cloudView = (CloudProfileView) page
								.showView("oracle.eclipse.tools.cloud.ui.CloudProfileView");
						cloudView.refresh();
						cloudView.setExpandedElements(new Object[] { cloudConnection });
					} catch (PartInitException e) {
						e.printStackTrace();
						return e.getStatus();
					}
				}

				// Ensure that the Cloud Navigator view is active
				cloudView.setFocus();
				cloudView.getViewer().setSelection(
						new StructuredSelection(cloudConnection));
				return Status.OK_STATUS;
			}
		};
		// The job starts after a 500 ms delay and runs on the UI thread, so all view calls inside
		// it run on that thread.
		refreshJob.schedule(500);
	}

	@Override
	public void dispose() {
		super.dispose();

		if (newProfile != null) {
			newProfile.dispose();
		}
	}
}
