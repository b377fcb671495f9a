/*
 * Creates a manifest object in the selected storage container. execute treats the first selected
 * element as the container, seeds a Sapphire model with that container's storage service and name,
 * and opens a dialog. On OK it schedules a background job that reads the dialog values, asks the
 * container to create the object and selects the resulting resource in the navigator on the UI
 * thread. The job owns the model from then on and disposes it when it finishes; on Cancel it is
 * disposed at once.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.util.HashMap;

import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.storage.IManifestObjectProperties;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public final class CreateManifestObjectActionHandler extends AbstractHandler {

	/*
	 * Create manifest object
	 */

	public Object execute(final ExecutionEvent event) {

		final ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (selection instanceof IStructuredSelection) {
			final StructuredSelection ts = (StructuredSelection) selection;
			// The first selected element must be a StorageContainer; any other type fails the
			// cast.
			final StorageContainer parent = (StorageContainer) ts.getFirstElement();

			final IManifestObjectProperties newManifestObj = IManifestObjectProperties.TYPE.instantiate();
			newManifestObj.setStorageService(parent.getStorageService());
			// The parent's name is the default segment container, which the user may change in the
			// dialog.
			newManifestObj.setSegmentContainer(parent.name());

			final SapphireDialog dialog = new SapphireDialog(HandlerUtil.getActiveShell(event), newManifestObj,
				DefinitionLoader.sdef(CreateManifestObjectActionHandler.class).dialog("newManifestObjectDialog"));

			if (dialog.open() == SapphireDialog.OK) {
				// The active part is cast to CommonNavigator so the job can select the new object
				// in its viewer.
				new CreateManifestObjectJob(parent, newManifestObj, (CommonNavigator) HandlerUtil.getActivePart(event))
					.schedule();
			} else {
				newManifestObj.dispose();
			}
		}
		return null;
	}

	class CreateManifestObjectJob extends Job {

		private StorageContainer target = null;
		private IManifestObjectProperties newManifestObj = null;
		private CommonNavigator navigator;

		public CreateManifestObjectJob(final StorageContainer target, final IManifestObjectProperties newManifestObj,
			final CommonNavigator navigator) {
			super("Creating Manifest Object");
			// Marks the job as user-initiated, so the workbench shows its progress to the user.
			this.setUser(true);
			this.newManifestObj = newManifestObj;
			this.target = target;
			this.navigator = navigator;
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			try {
				// The object key is the full file name entered as the manifest name.
				final String key = newManifestObj.getManifestName().content().full();
				final String contentType = newManifestObj.getContentType().content();
				final String segmentContainer = newManifestObj.getSegmentContainer().content();
				final String segmentPrefix = newManifestObj.getPrefix().content();
				// An empty map: the object is created with no custom metadata.
				final ResourceFacade manifestObject = target.createManifestObject(key, contentType, segmentContainer,
					segmentPrefix, new HashMap<String, String>());
				if (this.navigator != null) {
					final CommonViewer viewer = navigator.getCommonViewer();
					final Control control = viewer.getControl();

					// The job runs off the UI thread, so the selection is set through syncExec on
					// the control's display, and only while the control is still alive.
					if (!(control.isDisposed())) {
						(control.getDisplay()).syncExec(new Runnable() {
							@Override
							public void run() {
								viewer.setSelection(new StructuredSelection(manifestObject));
							}
						});
					}
				}
			} catch (final Exception e) {
				return CloudUiPlugin.createErrorStatus("Error creating container", e);
			} finally {
				// Runs on success and on failure, so the model is always disposed once the job
				// ends.
				this.newManifestObj.dispose();
			}

			return Status.OK_STATUS;
		}
	}
}
