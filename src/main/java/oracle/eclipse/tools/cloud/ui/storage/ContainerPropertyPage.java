/*
 * Shows and edits a storage container's properties on an Eclipse property page backed by a
 * Sapphire model. setElement adapts the selection to a StorageContainer, reloads its properties,
 * wraps it in a model element and picks one of two form definitions depending on whether that
 * reload failed. performOk then syncs the model's custom metadata with the storage connection:
 * changed values are written, server keys missing from the model are deleted, and the container's
 * properties are reloaded. The page owns the model element and disposes it with itself.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.cloud.storage.CloudStorage;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.ContainerPropertyResource;
import oracle.eclipse.tools.cloud.storage.IContainerProperties;
import oracle.eclipse.tools.cloud.storage.IMetaData;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;

public class ContainerPropertyPage extends SapphirePropertyPage {
	private IContainerProperties element = null;

	private StorageContainer container = null;
	private boolean containerNotFound = false;

	public void setElement(final IAdaptable element) {
		super.setElement(element);

		container = element.getAdapter(StorageContainer.class);
		try {
			// If the reload throws, the container is treated as gone: the service's member list is
			// refetched with true, and the flag selects the "containerNotFound" form and turns
			// performOk into a no-op.
			container.refreshProperties();
		} catch (final Exception e) {
			container.getStorageService().members().fetch(true);
			containerNotFound = true;
		}
		final Resource res = new ContainerPropertyResource(container);
		this.element = IContainerProperties.TYPE.instantiate(res);
		this.element.setStorageService(container.getStorageService());
		this.element.setPath(container.name());

		init(
			this.element,
			(containerNotFound) ? DefinitionLoader.sdef(ContainerPropertyPage.class).form("containerNotFound") :
				DefinitionLoader.sdef(ContainerPropertyPage.class).form("containerProperties"));
	}

	/**
	 * Upper-cases the first character and lower-cases the rest, so "colOR" becomes "Color";
	 * strings of length 0 or 1 are returned unchanged, so "a" stays "a".
	 */
	public static String capitalize(String name) {
		if (name.length() > 1) {
			name = new StringBuilder().append(name.charAt(0)).toString().toUpperCase() +
				name.substring(1).toLowerCase();
		}
		return name;
	}

	@Override
	public boolean performOk() {

		if (containerNotFound) {
			return true;

		} else {
			final ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell());
			try {
				// With fork and cancelable both false the runnable runs on the UI thread and
				// cannot be cancelled, which is why it can open a MessageDialog directly.
				dlg.run(false, false, new IRunnableWithProgress() {
					@Override
					public void run(final IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException {
						try {

							final CloudStorage connection = container.getStorageService().getConnection();
							final Map<String, String> oldValues = connection.describeContainer(
								container.name()).getCustomMetadata();

							// A mutable copy of the server keys; each key still present in the
							// model is removed, and whatever remains is deleted on the server.
							final Set<String> keys = new HashSet<String>();
							for (final String k : oldValues.keySet()) {
								keys.add(k);
							}

							for (final IMetaData md : element.getCustomMetadata()) {
								// Names are capitalized before comparing, so model entries
								// owner=a, team=c against server {Owner=a, Team=b} update only
								// Team; if the model lacked team, Team would be deleted instead.
								final String k = capitalize(md.getName().content());
								final String v = md.getValue().content();
								// A key not yet on the server gives null from get, so a new entry
								// is always written, unless its value is empty.
								if (v != null && !v.equals(oldValues.get(k))) {
									connection.updateContainerMetadata(container.name(), k, v);
								}
								keys.remove(k);
							}

							for (final String k : keys) {
								connection.deleteContainerMetadata(container.name(), k);
							}

							container.refreshProperties();

						} catch (final Exception e) {
							CloudPlugin.log(e);
							MessageDialog.openError(getShell(), "Error",
								"Error updating properties. The current user may not have proper permission.");
						}
					}
				});
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		// Errors are reported inside the runnable, so the page still closes through the superclass
		// result.
		return super.performOk();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Null when setElement was never called.
		if (element != null) {
			element.dispose();
		}
	}
}
