/*
 * A property page edits a storage container's key pair and encryption option and saves them as the
 * service's key pair entry for that container. setElement builds the form model and fills it from
 * any existing entry. performOk runs updateKeyPairConfig inside a non-forked progress dialog. That
 * method finds or creates the entry, copies the keys and option into it, and saves the resource.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.cloud.storage.CloudStorage;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.ContainerPropertyResource;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IContainerProperties;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;

public class ContainerEncryptionPropertyPage extends SapphirePropertyPage {
	@Text("Updating key pair setting...")
	private static LocalizableText updatingKeyPairTaskName;

	IContainerProperties element = null;
	StorageContainer container = null;

	static {
		LocalizableText.init(ContainerEncryptionPropertyPage.class);
	}

	@Override
	public void setElement(IAdaptable adaptable) {
		super.setElement(adaptable);
		container = adaptable.getAdapter(StorageContainer.class);
		Resource res = new ContainerPropertyResource(container);
		element = IContainerProperties.TYPE.instantiate(res);
		element.setStorageService(container.getStorageService());
		// The model path is the container name, the same key that getKeyPairConfig uses here and
		// in updateKeyPairConfig.
		element.setPath(container.name());

		IKeyPairConfig kp = container.getStorageService().getKeyPairConfig(container.name());
		if(kp != null) {
			try {
				String val = kp.getPrivateKey().content();
				// A missing key is shown as "", and a missing option as DO_NOT_ENCRYPT, so the
				// form never starts with an empty field.
				String keyString = val != null ? val : "";
				element.setPrivateKey(keyString);
				
				val = kp.getPublicKey().content();
				keyString = val != null ? val : "";
				element.setPublicKey(keyString);
				
				EncryptionOptions opt  = kp.getEncryptionOption().content();
				element.setEncryptionOption(opt != null ? opt : EncryptionOptions.DO_NOT_ENCRYPT);
			} catch (Exception e) {
				// A failure while reading the stored entry is printed, and the form opens with
				// whatever was filled so far.
				e.printStackTrace();
			}
		}

		init(element,DefinitionLoader.context(getClass()).sdef("StorageService").form("ObjectEncryptionProperties"));
	}

	public void applyData(Object data) {
		super.applyData(data);
	}

	@Override
	public boolean performOk() {
		ProgressMonitorDialog dlg = new ProgressMonitorDialog(getShell());
		try { 
			dlg.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// This remote call and anything else thrown in run() are wrapped by the
					// progress dialog and end in the outer catch, which shows the failure and
					// keeps the dialog open.
					CloudStorage connection = container.getStorageService().getConnection();

					Map<String, String> oldValues = connection.describeContainer(container.name()).getCustomMetadata();
					Set<String> keys = new HashSet<String>();
					for (String k : oldValues.keySet()) {
						keys.add(k);
					}
					updateKeyPairConfig(monitor);
				}
			});
		}catch (Exception e) {
			CloudPlugin.log(e);
			MessageDialog.openError(getShell(), "Error", "Error updating key pair setting.");
			return false;
		}
		return super.performOk();
	}

	/**
	 * Needs setElement to have run; it reads the edited values from the element model and writes
	 * them to the container's entry in the service config.
	 */
	private void updateKeyPairConfig(IProgressMonitor monitor) {
		String privKeyStr = element.getPrivateKey().content();
		String pubKeyStr = element.getPublicKey().content();

		boolean keyPairChanged = false;
		IKeyPairConfig kpCfg = container.getStorageService().getKeyPairConfig(container.name());
		if(kpCfg == null) {
			// A container with no entry gets a new one, inserted into the service config under the
			// container name.
			kpCfg  = container.getStorageService().getConfig().getObjectKeyPairs().insert();
			kpCfg.setPath(container.name());
			String defaultVal = element.getPrivateKey().getDefaultText();
			// A key equal to the property's default text is cleared rather than stored, so only a
			// real value is persisted.
			if(privKeyStr != null && privKeyStr.equals(defaultVal)) {
				kpCfg.getPrivateKey().clear();
			}else {
				kpCfg.setPrivateKey(privKeyStr);
			}

			defaultVal = element.getPublicKey().getDefaultText();
			if(pubKeyStr != null && pubKeyStr.equals(defaultVal)) {
				kpCfg.getPublicKey().clear();
			}else {
				kpCfg.setPublicKey(pubKeyStr);
			}

			kpCfg.setEncryptionOption(element.getEncryptionOption().content());
			keyPairChanged = true;
		}else {
			String defaultVal = element.getPrivateKey().getDefaultText();
			if(privKeyStr != null && privKeyStr.equals(defaultVal)) {
				kpCfg.getPrivateKey().clear();
			}else {
				kpCfg.setPrivateKey(privKeyStr);
			}

			defaultVal = element.getPublicKey().getDefaultText();
			if(pubKeyStr != null && pubKeyStr.equals(defaultVal)) {
				kpCfg.getPublicKey().clear();
			}else {
				kpCfg.setPublicKey(pubKeyStr);
			}
			keyPairChanged = true;

			// The options are enum values, so comparing references tells whether the user changed
			// the option.
			if(kpCfg.getEncryptionOption().content() != element.getEncryptionOption().content()) {
				kpCfg.setEncryptionOption(element.getEncryptionOption().content());
				keyPairChanged = true;
			}
		}

		try {
			if(keyPairChanged) {
				monitor.setTaskName(updatingKeyPairTaskName.text());
				// Saving the entry's resource persists it; a store failure ends in performOk's
				// catch.
				kpCfg.resource().save();
			}
		}catch (ResourceStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (element != null) {
			element.dispose();
		}
	}
}
