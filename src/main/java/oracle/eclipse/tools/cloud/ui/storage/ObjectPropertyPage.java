/*
 * Property page for a storage object. setElement refreshes the object's properties from the
 * service, wraps the object in a Sapphire model, and picks the "objectProperties" form, or
 * "objectNotFound" if the refresh failed. performOk sends edited custom metadata back through the
 * storage connection, writing only changed values and deleting keys the user removed. Subclasses
 * reuse the element field, the metadata update and dispose.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.cloud.storage.CloudStorage;
import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.IMetaData;
import oracle.eclipse.tools.cloud.storage.IObjectProperties;
import oracle.eclipse.tools.cloud.storage.ObjectPropertyResource;
import oracle.eclipse.tools.cloud.storage.StorageContainer;
import oracle.eclipse.tools.cloud.storage.StorageObject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;

public class ObjectPropertyPage extends SapphirePropertyPage {

	protected IObjectProperties element = null;
	private StorageObject storageObject = null;
	/**
	 * Set when the refresh throws, which chooses the not-found form, or by a subclass once the
	 * object is gone; it makes performOk do nothing.
	 */
	protected boolean objectNotFound = false;

	@Override
	public void setElement(IAdaptable adaptable) {

		super.setElement(adaptable);

		this.storageObject = adaptable.getAdapter(StorageObject.class);

		try {
			this.storageObject.refreshProperties();
		} catch (Exception e) {
			// Any refresh failure is treated as the object being gone: the parent's member list is
			// fetched again with fetch(true).
			this.storageObject.parent().members().fetch(true);
			objectNotFound = true;
		}

		Resource res = new ObjectPropertyResource(this.storageObject);

		this.element = IObjectProperties.TYPE.instantiate(res);

		init(this.element, !objectNotFound
				? DefinitionLoader.sdef(ObjectPropertyPage.class).form("objectProperties")
				: DefinitionLoader.sdef(ObjectPropertyPage.class).form("objectNotFound"));
	}

	@Override
	public void applyData(Object data) {

		super.applyData(data);

	}

	@Override
	public boolean performOk() {

		// A missing object has nothing to save, and returning true lets the dialog close.
		if (this.objectNotFound) {
			return true;
		}

		ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell());

		try {
			dlg.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.setTaskName("Updating object metadata...");
					updateObjectMetaData(monitor);

					// Reads the properties again after the update so the local object matches what
					// the server now holds.
					storageObject.refreshProperties();
				}
			});
		} catch (Exception e) {
			// The failure is logged and shown, and the dialog stays open with the user's changes.
			CloudPlugin.log(e);
			MessageDialog.openError(getShell(), "Error", "Error updating object properties.");
			return false;
		}

		return super.performOk();

	}

	/**
	 * Example: the server has Color and Size, and the form has Color changed, Size removed and
	 * Shape added. The loop updates Color because it differs and Shape because its old value is
	 * null, which leaves Size in keys, so the last loop deletes it.
	 */
	protected void updateObjectMetaData(IProgressMonitor monitor) {

		StorageContainer container = (StorageContainer) storageObject.parent();

		CloudStorage connection = container.getStorageService().getConnection();
		Key obj = connection.describeObject(container.name(), storageObject.name());

		Map<String, String> oldValues = obj.getCustomMetadata();

		// keys left in this set after the update loop were removed by the user
		Set<String> keys = new HashSet<String>();

		for (String k : oldValues.keySet()) {
			keys.add(k);
		}

		for (IMetaData md : this.element.getCustomMetadata()) {
			// Names are capitalized with ContainerPropertyPage.capitalize before they are compared
			// with the server's keys and sent.
			String k = ContainerPropertyPage.capitalize(md.getName().content());
			String v = md.getValue().content();

			// An entry with an empty value is not written.
			if (v != null && !v.equals(oldValues.get(k))) {
				connection.updateObjectMetadata(container.name(), storageObject.name(), k, v);
			}
			// Unchanged keys are removed from the set too, so only keys absent from the form reach
			// the delete loop.
			keys.remove(k);
		}

		for (String k : keys) {
			connection.deleteObjectMetadata(container.name(), storageObject.name(), k);
		}

	}

	@Override
	public void dispose() {
		super.dispose();

		// The element is null if setElement never ran.
		if (this.element != null) {
			this.element.dispose();
		}

	}

}
