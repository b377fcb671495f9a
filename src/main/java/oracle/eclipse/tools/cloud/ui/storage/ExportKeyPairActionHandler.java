/*
 * Exports the Base64 key pair held in an IKeyPairConfig model as two binary key files. init
 * attaches a listener that enables the action only while both keys are present and can be decoded
 * and loaded. run prompts for a folder and two file names, confirms any overwrite, decodes both
 * keys into key objects and writes their encoded bytes. The chosen folder stays in a field, so the
 * next prompt opens there; the key fields carry data from run into saveToFile.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionChoice;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExportKeyPairActionHandler extends SapphireActionHandler {

	@Text("File %s already exists in %s. Do you want to replace the file?")
	private static LocalizableText overwriteMsg;

	static {
		LocalizableText.init(ExportKeyPairActionHandler.class);
	}

	/**
	 * Set by run just before saveToFile, which reads them rather than taking them as arguments.
	 */
	private PrivateKey privateKey;
	private PublicKey publicKey;
	private File folder = null;
	private String privateKeyName = null;
	private String publicKeyName = null;

	private Listener listener;

	@Override
	public void init(final SapphireAction action, final ActionHandlerDef def) {
		super.init(action, def);

		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();

		// Re-evaluates enablement: a choice other than ENCRYPT_OBJECTS or a missing key disables
		// the action, and any decode or load failure is caught and also disables it.
		listener = new FilteredListener<PropertyContentEvent>() {

			@Override
			protected void handleTypedEvent(final PropertyContentEvent event) {
				try {
					if (!EncryptionChoice.ENCRYPT_OBJECTS.equals(kpCfg.getEncryptionChoice().content())
						|| kpCfg.getPublicKey().content() == null) {
						setEnabled(false);
						return;
					}

					final byte[] pubKeyByteArray = Base64.getDecoder().decode(
						kpCfg.getPublicKey().content());
					StorageServiceDesc.loadPublicKey(pubKeyByteArray);

					if (kpCfg.getPrivateKey().content() == null) {
						setEnabled(false);
						return;
					}

					final byte[] privKeyBytes = Base64.getDecoder().decode(
						kpCfg.getPrivateKey().content());
					StorageServiceDesc.loadPrivateKey(privKeyBytes);
				} catch (final Exception e) {
					setEnabled(false);
					return;
				}

				setEnabled(true);
			}
		};

		kpCfg.attach(listener, "EncryptionChoice");
		kpCfg.attach(listener, "PrivateKey");
		kpCfg.attach(listener, "PublicKey");

		// The initial state also requires ENCRYPT_OBJECTS but only checks that both keys are
		// present, without decoding them.
		final boolean enabled = kpCfg.getEncryptionChoice().content().equals(
			EncryptionChoice.ENCRYPT_OBJECTS) && kpCfg.getPrivateKey().content() != null &&
			kpCfg.getPublicKey().content() != null;
		setEnabled(enabled);
	}

	@Override
	public void dispose() {
		super.dispose();
		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();
		kpCfg.detach(listener, "EncryptionChoice");
		kpCfg.detach(listener, "PrivateKey");
		kpCfg.detach(listener, "PublicKey");
	}

	@Override
	protected Object run(final Presentation context) {

		final Shell shell = Display.getDefault().getActiveShell();

		try {
			final IKeyPairConfig kpCfg = (IKeyPairConfig) (context.part().getModelElement());
			// Cleared so that a cancelled or declined prompt leaves them null and nothing is
			// written.
			privateKeyName = null;
			publicKeyName = null;
			final boolean succeeded = promptFileName(shell, kpCfg);

			// Files are written only when the prompt succeeded and the chosen folder already
			// exists; otherwise the action ends silently.
			if ((succeeded == true) && (folder.exists() == true)) {
				if ((privateKeyName != null) && (publicKeyName != null)) {
					final String privKeyStr = kpCfg.getPrivateKey().content();
					final byte[] privKeyByteArray = Base64.getDecoder().decode(privKeyStr);
					// Keys are decoded from the model's current content at run time, not from what
					// the listener loaded.
					privateKey = StorageServiceDesc.loadPrivateKey(privKeyByteArray);

					final String pubKeyStr = kpCfg.getPublicKey().content();
					final byte[] pubKeyByteArray = Base64.getDecoder().decode(pubKeyStr);
					publicKey = StorageServiceDesc.loadPublicKey(pubKeyByteArray);

					final String privateKeyFile = new File(folder, privateKeyName).getAbsolutePath();
					final String publicKeyFile = new File(folder, publicKeyName).getAbsolutePath();

					saveToFile(privateKeyFile, publicKeyFile);
				}
			}
		} catch (final Exception e) {
			CloudPlugin.log(e);
			MessageDialog.openError(shell, "Error", "Error saving RSA key pairs to file.");
		}

		return null;
	}

	public boolean promptFileName(final Shell shell, final IKeyPairConfig kpCfg) {
		final IKeyPairFiles keyPairFiles = IKeyPairFiles.TYPE.instantiate();

		// The first prompt defaults to the workspace root's location; later prompts reuse the last
		// chosen folder.
		if (folder == null) {
			keyPairFiles.setFolder(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().getAbsolutePath());
		} else {
			keyPairFiles.setFolder(folder.getAbsolutePath());
		}

		// Default names come from the model path with everything up to the first slash removed:
		// "svc/data" gives "data-PrivateKey.der", a null path gives "new-PrivateKey.der", and
		// "/data" keeps its slash because the slash sits at index 0.
		String path = kpCfg.getPath().content();
		path = path != null ? path : "new";
		final int n = path.indexOf('/');
		if (n > 0) {
			path = path.substring(n + 1);
		}

		keyPairFiles.setPrivateKeyName(path + "-" + "PrivateKey.der");
		keyPairFiles.setPublicKeyName(path + "-" + "PublicKey.der");

		try {
			// Reuses GenerateKeyPairActionHandler's dialog definition for the IKeyPairFiles model.
			final SapphireDialog dialog = new SapphireDialog(shell, keyPairFiles,
				DefinitionLoader.sdef(GenerateKeyPairActionHandler.class).dialog());

			if (dialog.open() == SapphireDialog.OK) {
				privateKeyName = keyPairFiles.getPrivateKeyName().content().full();
				publicKeyName = keyPairFiles.getPublicKeyName().content().full();
				// The folder is kept even when an overwrite is declined, so the next prompt starts
				// there.
				folder = keyPairFiles.getFolder().content().toFile();

				// The private key file is confirmed first; declining either confirmation returns
				// false and run writes nothing.
				if (confirmOverwrite(folder, privateKeyName)) {
					if (confirmOverwrite(folder, publicKeyName)) {
						return true;
					}
				}

				return false;
			}
		} finally {
			// Disposed after the chosen values have been copied into fields.
			keyPairFiles.dispose();
		}

		return false;
	}

	private boolean confirmOverwrite(final File folder, final String name) {
		final File f = new File(folder, name);
		if (f.exists()) {
			// Only the folder's last name segment appears in the message, not its full path.
			final String message = String.format(overwriteMsg.text(), name, folder.getName());
			return MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Confirm", message);
		}

		return true;
	}

	/**
	 * Function for saving key to file.
	 */
	public final void saveToFile(final String privateKeyPathName, final String publicKeyPathName) throws IOException {
		FileOutputStream privateKeyOutputStream = null;
		FileOutputStream publicKeyOutputStream = null;
		try {
			final File privateKeyFile = new File(privateKeyPathName);
			final File publicKeyFile = new File(publicKeyPathName);

			privateKeyOutputStream = new FileOutputStream(privateKeyFile);
			// The private file is written first; if that fails the public file is never opened,
			// and the finally block closes whichever streams were opened.
			privateKeyOutputStream.write(privateKey.getEncoded());

			publicKeyOutputStream = new FileOutputStream(publicKeyFile);
			publicKeyOutputStream.write(publicKey.getEncoded());
		} catch (final IOException ioException) {
			throw ioException;
		} finally {
			try {
				if (privateKeyOutputStream != null) {
					privateKeyOutputStream.close();
				}
				if (publicKeyOutputStream != null) {
					publicKeyOutputStream.close();
				}
			} catch (final IOException ioException) {
				throw ioException;
			}
		}
	}
}
