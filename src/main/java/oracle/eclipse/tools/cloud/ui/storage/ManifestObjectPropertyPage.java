/*
 * Property page for a manifest object that adds manifest fields to the plain object page.
 * setElement replaces the element built by the superclass with a manifest properties model for the
 * same object, sets the container's storage service on it, and builds the form from this class's
 * definition. On OK, one modal progress dialog first updates custom metadata through the inherited
 * logic, then rewrites the manifest if its name or segment location changed, so a renamed object
 * gets the updated metadata.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.storage.IManifestObjectProperties;
import oracle.eclipse.tools.cloud.storage.ManifestObject;
import oracle.eclipse.tools.cloud.storage.ManifestObjectPropertyResource;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.navigator.CommonViewer;

public class ManifestObjectPropertyPage extends ObjectPropertyPage {

	private ManifestObject manifestObject = null;

	@Override
	public void setElement(IAdaptable element) {
		
		super.setElement(element);
		
		// Runs after super.setElement, so the inherited element field is overwritten below and
		// from then on holds the manifest model.
		this.manifestObject = element.getAdapter(ManifestObject.class);
		
		Resource res = new ManifestObjectPropertyResource(manifestObject);

		this.element = IManifestObjectProperties.TYPE.instantiate(res);
		
		// The storage service is placed on the model so that name validation can look up the
		// segment container.
		StorageContainer container = (StorageContainer) manifestObject.parent();
		
		((IManifestObjectProperties) this.element).setStorageService(container.getStorageService());
		
		init(this.element, DefinitionLoader.sdef(ManifestObjectPropertyPage.class).form());
			
	}
	
	@Override
	public void applyData(Object data) {

		super.applyData(data);
	
	}

	@Override
	public boolean performOk() {
			
		ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell());

		try {
			// run(false, false, ...) runs the work on the UI thread with no cancel button;
			// a failure is logged and shown and keeps the dialog open, else the page finishes
			// through super.performOk.
			dlg.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.setTaskName("Updating metadata...");
					updateObjectMetaData(monitor);
					monitor.setTaskName("Updating manifest...");
					updateManifest(monitor);
				}
			});
		} catch (Exception e) {
			CloudPlugin.log(e);
			MessageDialog.openError(getShell(), "Error", "Error updating manifest object properties.");
			return false;
		}

		return super.performOk();

	}
	
	
	protected void updateManifest(IProgressMonitor monitor) {

		IManifestObjectProperties manifest = (IManifestObjectProperties) this.element;

		String key = manifest.getName().content();
		String contentType = manifest.getContentType().content();
		String segmentContainer = manifest.getSegmentContainer().content();
		String segmentPrefix = manifest.getPrefix().content();
		
		// The manifest value is the segment container and prefix joined by a slash; for example,
		// container "segs" and prefix "part" give "segs/part". If the name and this value both
		// match the current object, nothing is sent.
		String newManifest = segmentContainer + "/" + segmentPrefix;
		
		if (this.manifestObject.name().equals(key) && this.manifestObject.getObjectManifest().equals(newManifest)) {
			return;
		}
		
		StorageContainer container = (StorageContainer) manifestObject.parent();

		// Custom metadata is read from the server so the new manifest object is created with the
		// same metadata.
		Key obj = container.getStorageService().getConnection().describeObject(container.name(),
				this.manifestObject.name());

		Map<String, String> metaData = obj.getCustomMetadata();

		ResourceFacade newManifestObject = container.createManifestObject(key, contentType, segmentContainer, segmentPrefix, metaData);

		// The old object is deleted only after a rename; when the name is unchanged, the new
		// manifest uses that same name.
		if (!this.manifestObject.name().equals(key)) {
			this.manifestObject.delete();
			// The inherited performOk then has no object left to update.
			this.objectNotFound = true;
		}

		final CommonViewer viewer = CloudProfileView.getFromActivePerspective().getCommonViewer();
		Control control = viewer.getControl();
		// The new object is selected in the cloud profile view through syncExec on the control's
		// display, and this step is skipped if the control is disposed.
		if (!control.isDisposed()) {

			control.getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {
					viewer.setSelection(new StructuredSelection(newManifestObject));
				}
			});

		}
		
	}

}
