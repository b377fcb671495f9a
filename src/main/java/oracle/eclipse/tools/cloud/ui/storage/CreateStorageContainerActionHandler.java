/*
 * Creates a new container under the selected storage service. execute asks for a name through the
 * folder dialog definition of JavaServiceFileSystemCreateFolderActionHandler, rejects names the
 * service already has with an error dialog, and otherwise schedules a background job. The job
 * creates the container, then schedules a UI job that refetches the service's members and selects
 * the new container in the navigator. Only the name string reaches the job, so execute disposes
 * the model itself.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.fileSystem.ICloudFile;
import oracle.eclipse.tools.cloud.ui.fileSystem.JavaServiceFileSystemCreateFolderActionHandler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.progress.UIJob;

public final class CreateStorageContainerActionHandler extends AbstractHandler {

	/**
	 * Filled in by LocalizableText.init in the static block below.
	 */
	@Text("Already Exists")
	private static LocalizableText alreadyExistsDialogTitle;

	@Text("\"{0}\" already exists.")
	private static LocalizableText alreadyExistsDialogMessage;

	static {
		LocalizableText.init(CreateStorageContainerActionHandler.class);
	}

	/*
	 * Create containers
	 */

	public Object execute(final ExecutionEvent event) {

		final ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (selection instanceof IStructuredSelection) {
			final StructuredSelection ts = (StructuredSelection) selection;
			// The first selected element must be a StorageServiceDesc, or the cast fails.
			final StorageServiceDesc parent = (StorageServiceDesc) ts.getFirstElement();

			final ICloudFile newFile = ICloudFile.TYPE.instantiate();

			try {
				final SapphireDialog dialog = new SapphireDialog(HandlerUtil.getActiveShell(event), newFile,
					DefinitionLoader.sdef(JavaServiceFileSystemCreateFolderActionHandler.class).dialog());

				if (dialog.open() == SapphireDialog.OK) {
					final String name = newFile.getName().content().full();
					// The duplicate check runs on the UI thread before any job is scheduled; for a
					// taken name nothing is created.
					if (!parent.contains(name)) {
						new CreateContainerJob(parent, name, (CommonNavigator) HandlerUtil.getActivePart(event))
							.schedule();
					} else {
						// The name replaces {0}, so "logs" gives "logs" already exists. with
						// quotes.
						MessageDialog.openError(HandlerUtil.getActiveShell(event), alreadyExistsDialogTitle.text(),
							alreadyExistsDialogMessage.format(name));
					}
				}

				return null;
			} finally {
				// Disposes the model on every path, cancel and duplicate included, because the job
				// receives only the name string.
				newFile.dispose();
			}
		}
		return null;
	}

	class CreateContainerJob extends Job {

		private String name = null;
		private StorageServiceDesc target = null;
		private CommonNavigator navigator;

		public CreateContainerJob(final StorageServiceDesc target, final String name,
			final CommonNavigator navigator) {
			super("Creating Container");
			this.setUser(true);
			this.name = name;
			this.target = target;
			this.navigator = navigator;
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			try {
				target.createContainer(name);

				// Auto-select the newly created container.
				if (navigator != null) {
					// Viewer access must happen on the UI thread, so selection is deferred to a
					// UIJob.
					final UIJob job = new UIJob("Refresh") {
						@Override
						public IStatus runInUIThread(final IProgressMonitor monitor) {
							final CommonViewer viewer = navigator.getCommonViewer();
							final Control control = viewer.getControl();

							if (!(control.isDisposed())) {
								// Refetching members lets member(name) find the new container; if
								// it is still not listed the selection is skipped.
								target.members().fetch();
								final StorageContainer container = target.member(name);
								if (container != null) {
									viewer.setSelection(new StructuredSelection(container));
								}
							}

							return Status.OK_STATUS;
						}
					};

					job.schedule();
				}
			} catch (final Exception e) {
				return CloudUiPlugin.createErrorStatus("Error creating container", e);
			}

			return Status.OK_STATUS;
		}
	}
}
