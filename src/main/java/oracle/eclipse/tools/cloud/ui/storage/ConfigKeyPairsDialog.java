/*
 * Asks the user, on the UI thread, how to handle key pairs for a storage object and stores the
 * answer. There is one flow for upload (encryption) and one for download (decryption). Each builds
 * a fresh throwaway IKeyPairConfig, preselects values from any stored defaults, and shows a
 * Sapphire dialog chosen by id. On OK, it writes the keys to the chosen scope: an in-memory cache,
 * the object entry, the container entry or the service config. objPath must contain a '/', since
 * the container name is the text before the first one.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.security.KeyPair;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionChoice;
import oracle.eclipse.tools.cloud.storage.EncryptionOptions;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;
import oracle.eclipse.tools.cloud.storage.SaveOptions;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.widgets.Display;

public class ConfigKeyPairsDialog {
	@Text("Encryption key pairs")
    private static LocalizableText encryptionKeyPrompt;

	static {
		LocalizableText.init(ConfigKeyPairsDialog.class);
	}
	
	/**
	 * Open a dialog representing a form 
	 * @param storageServiceDesc
	 * @param objPath
	 * @return boolean
	 */
	public static boolean openEncryptionKeyPairDialog(final StorageServiceDesc storageServiceDesc, final String objPath) {
		// A one-element array lets the anonymous Runnable hand back its result, because captured
		// locals must be final; syncExec blocks until run() ends, so ret[0] is set before the
		// return.
		final boolean[] ret = new boolean[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// For "docs/a/b.txt" this gives "docs"; a path without '/' makes indexOf return -1
				// and substring throw, which escapes run() because it sits outside the try.
				final String container = objPath.substring(0,objPath.indexOf('/'));

				IStorageServiceConfig serviceCfg  = storageServiceDesc.getConfig();

				/** Always create a new config to trigger dialog */
				IKeyPairConfig kpCfg = IKeyPairConfig.TYPE.instantiate();
				kpCfg.setStorageService(storageServiceDesc);
				kpCfg.setPath(objPath);
				// Starts as "don't encrypt" and saving at service scope, unless a default key pair
				// exists below.
				kpCfg.setEncryptionChoice(EncryptionChoice.DO_NOT_ENCRYPT_OBJECTS);

				String dialogId = "keypair-for-upload-dlg1";
				// With no default, the user sees dlg1; with one, dlg2 opens preset to encrypt,
				// using the stored keys.
				IKeyPairConfig defaultCfg = storageServiceDesc.getDefaultKeyPairConfig(objPath);

				/** get default keypairs, set encryption to ENCRYPT_OBJECTS */
				if(defaultCfg != null) {
					dialogId = "keypair-for-upload-dlg2";

					kpCfg.setEncryptionChoice(EncryptionChoice.ENCRYPT_OBJECTS);

					String containerPath = objPath.substring(0,objPath.indexOf('/'));
					IKeyPairConfig containerKpCfg = storageServiceDesc.getKeyPairConfig(containerPath);

					// The container entry is copied only if it holds both keys; otherwise the keys
					// come from the default config and the save scope becomes SERVICE.
					if (containerKpCfg != null && containerKpCfg.getPrivateKey().content() != null && containerKpCfg.getPublicKey().content() != null) {
						kpCfg.copy(containerKpCfg);
						kpCfg.setSaveOption(SaveOptions.CONTAINER);
					}else {
						kpCfg.copy(defaultCfg);
						kpCfg.setSaveOption(SaveOptions.SERVICE);
					}
				}else {
					kpCfg.setSaveOption(SaveOptions.SERVICE);
				}

				SapphireDialog dialog = new SapphireDialog(
					Display.getDefault().getActiveShell(),kpCfg,DefinitionLoader.sdef(ConfigKeyPairsDialog.class).dialog(dialogId));
				try {
					// On cancel nothing is written and the method returns false.
					if(dialog.open() == SapphireDialog.OK) {
						boolean doNotPrompt = kpCfg.getDoNotPrompt().content();
						if (kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS)) {
							// "Do not prompt" records ENCRYPT on the container's entry, creating
							// and path-tagging one if the container has none yet, and saves it.
							if(doNotPrompt) {
								kpCfg.setEncryptionOption(EncryptionOptions.ENCRYPT);
								String containerPath = objPath.substring(0,objPath.indexOf('/'));
								IKeyPairConfig containerKpCfg = storageServiceDesc.getKeyPairConfig(containerPath);
								if(containerKpCfg == null) {
									containerKpCfg = storageServiceDesc.getConfig().getObjectKeyPairs().insert();
									containerKpCfg.setPath(containerPath);
								}
								containerKpCfg.setEncryptionOption(EncryptionOptions.ENCRYPT);
								containerKpCfg.resource().save();
							}
							String privKeyStr = kpCfg.getPrivateKey().content();
							String pubKeyStr = kpCfg.getPublicKey().content();
							SaveOptions scope = kpCfg.getSaveOption().content();
							// The pair goes in the service's in-memory cache, keyed by container,
							// when both keys were entered: it encrypts the upload the user was asked
							// about (the copy job drops it after). DONTSAVE keeps it only there.
							if(privKeyStr != null && pubKeyStr != null) {
								/** cache key pairs */
								KeyPair kp = StorageServiceDesc.getKeypair(privKeyStr, pubKeyStr);
								storageServiceDesc.cacheKeyPairs(container, kp);
							}
							if(!scope.equals(SaveOptions.DONTSAVE)) {
								if(scope.equals(SaveOptions.OBJECT)) {
									// The dialog-only choice and scope are cleared before copying,
									// so the stored entry gets no explicit value for them.
									kpCfg.getEncryptionChoice().clear();
									kpCfg.getSaveOption().clear();
									
									IKeyPairConfig objKpCfg = storageServiceDesc.getKeyPairConfig(objPath);
									if(objKpCfg != null) {
										objKpCfg.copy(kpCfg);
										objKpCfg.resource().save();
									}else {
										IKeyPairConfig newKpCfg  = serviceCfg.getObjectKeyPairs().insert();
										newKpCfg.copy(kpCfg);
										newKpCfg.resource().save();
									}
								}else if(scope.equals(SaveOptions.CONTAINER)) {
									kpCfg.getEncryptionChoice().clear();
									kpCfg.getSaveOption().clear();
									
									// The entry is forced to the container path, because kpCfg
									// still carries the full object path.
									IKeyPairConfig containerKpCfg = storageServiceDesc.getKeyPairConfig(container);
									if(containerKpCfg != null) {
										containerKpCfg.copy(kpCfg);
										containerKpCfg.setPath(container);
										containerKpCfg.resource().save();
									}else {
										IKeyPairConfig newKpCfg  = serviceCfg.getObjectKeyPairs().insert();
										newKpCfg.copy(kpCfg);
										newKpCfg.setPath(container);
										newKpCfg.resource().save();
									}
								}else {
									// Any other scope, SERVICE in practice, writes the keys
									// straight into the service config.
									serviceCfg.setPrivateKey(privKeyStr);
									serviceCfg.setPublicKey(pubKeyStr);
									serviceCfg.resource().save();
								}
							}
						} else {
							// For "don't encrypt", the object is flagged through setDontEnrtypt;
							// with "do not prompt", the container's entry also gets DO_NOT_ENCRYPT
							// and is saved.
							storageServiceDesc.setDontEnrtypt(objPath);
							if(doNotPrompt) {
								String containerPath = objPath.substring(0,objPath.indexOf('/'));
								IKeyPairConfig containerKpCfg = storageServiceDesc.getKeyPairConfig(containerPath);
								if(containerKpCfg == null) {
									containerKpCfg = storageServiceDesc.getConfig().getObjectKeyPairs().insert();
									containerKpCfg.setPath(containerPath);
								}
								containerKpCfg.setEncryptionOption(EncryptionOptions.DO_NOT_ENCRYPT);
								containerKpCfg.resource().save();
							}
						}
						ret[0] = true;
					}
				}catch (Exception e) {
					CloudPlugin.log(e);
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "Error saving the key pair.");
				}
				// The temporary model is disposed whether the dialog was confirmed, cancelled or
				// failed.
				kpCfg.dispose();
			}
				
		});
			
		return ret[0];
	}
	
	/**
	 * Open a dialog representing a form  
	 * @param msg
	 * @param storageServiceDesc
	 * @param objPath
	 * @return boolean
	 */
	public static boolean openDecryptionKeyPairDialog(String msg, final StorageServiceDesc storageServiceDesc, final String objPath) {
		// The same result hand-off as the upload flow; the dialog is preset to "encrypt" because a
		// download of encrypted data needs the keys.
		final boolean[] ret = new boolean[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				final String container = objPath.substring(0,objPath.indexOf('/'));

				IStorageServiceConfig serviceCfg  = storageServiceDesc.getConfig();

				/** Always create a new config to trigger dialog */
				IKeyPairConfig kpCfg = IKeyPairConfig.TYPE.instantiate();
				kpCfg.setEncryptionChoice(EncryptionChoice.ENCRYPT_OBJECTS);
				kpCfg.setPath(objPath);
				kpCfg.setStorageService(storageServiceDesc);

				String containerPath = objPath.substring(0,objPath.indexOf('/'));
				// Both stored entries are looked up before the dialog opens, so the saves below
				// update these instances rather than repeat the lookup.
				IKeyPairConfig containerKpCfg = storageServiceDesc.getKeyPairConfig(containerPath);
				IKeyPairConfig objKpCfg = storageServiceDesc.getKeyPairConfig(objPath);

				String dialogId = "keypair-for-download-dlg1";
				// With a default key pair, dlg2 suggests "don't save"; without one, dlg1 suggests
				// saving on the object.
				if(storageServiceDesc.getDefaultKeyPairConfig(objPath) != null) {
					kpCfg.setSaveOption(SaveOptions.DONTSAVE);
					dialogId = "keypair-for-download-dlg2";
				}else {
					kpCfg.setSaveOption(SaveOptions.OBJECT);
				}

				SapphireDialog dialog = new SapphireDialog(
						Display.getDefault().getActiveShell(),kpCfg,DefinitionLoader.sdef(ConfigKeyPairsDialog.class).dialog(dialogId));
				
				// Here the dialog is opened outside the try, so an exception from it propagates
				// out of syncExec.
				if(dialog.open() == SapphireDialog.OK) {
					try {
						if (kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS)) {
							String privKeyStr = kpCfg.getPrivateKey().content();
							String pubKeyStr = kpCfg.getPublicKey().content();
							SaveOptions scope = kpCfg.getSaveOption().content();
							if(scope.equals(SaveOptions.DONTSAVE)) {
								if(privKeyStr != null && pubKeyStr != null) {
									/** cache key pairs */
									KeyPair kp = StorageServiceDesc.getKeypair(privKeyStr, pubKeyStr);
									storageServiceDesc.cacheKeyPairs(container, kp);
								}
							}else {
								kpCfg.getEncryptionChoice().clear();
								kpCfg.getSaveOption().clear();

								if(scope.equals(SaveOptions.CONTAINER)) {

									// The container path is set before copying, so a newly
									// inserted entry is keyed to the container and not to the
									// object.
									kpCfg.setPath(containerPath);
									if(containerKpCfg != null) {
										containerKpCfg.copy(kpCfg);
										containerKpCfg.resource().save();
									}else {
										IKeyPairConfig newKpCfg  = serviceCfg.getObjectKeyPairs().insert();
										newKpCfg.copy(kpCfg);
										newKpCfg.resource().save();
									}
								}else if(scope.equals(SaveOptions.OBJECT)) {
									if(objKpCfg != null) {
										objKpCfg.copy(kpCfg);
										objKpCfg.resource().save();
									}else {
										IKeyPairConfig newKpCfg  = serviceCfg.getObjectKeyPairs().insert();
										newKpCfg.copy(kpCfg);
										// A new object entry is marked ENCRYPT explicitly; an
										// existing one keeps whatever option it already had.
										newKpCfg.setEncryptionOption(EncryptionOptions.ENCRYPT);
										newKpCfg.resource().save();
									}
								}else {
									serviceCfg.setPrivateKey(privKeyStr);
									serviceCfg.setPublicKey(pubKeyStr);
									serviceCfg.resource().save();
								}
							}
						}
						// OK returns true even when the user switched away from "encrypt", in
						// which case nothing is stored.
						ret[0] = true;
					}catch (Exception e) {
						CloudPlugin.log(e);
						MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "Error saving the key pair.");
					}
				}
				kpCfg.dispose();
			}
				
		});
			
		return ret[0];
	}
}
