/*
 * Lets the user choose a public key file, checks that its bytes parse as a public key, and stores
 * them Base64-encoded in the key pair configuration. The listener from init keeps the action
 * enabled only while encryption of objects is chosen. browse supplies the path, and run reads the
 * file, validates it and writes the value, showing any failure in an error dialog.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.cloud.storage.EncryptionChoice;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.PropertyContentEvent;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.swt.FormComponentPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class LoadPublicKeyActionHandler extends SapphireActionHandler {
	@Text("RSA public key file")
	private static LocalizableText publicKeyLabel;

	@Text("Error loading public key file")
	private static LocalizableText errLoadingKeyMsg;

	static {
		LocalizableText.init(LoadPublicKeyActionHandler.class);
	}

	private Listener listener;

	@Override
	public void init(final SapphireAction action, final ActionHandlerDef actionDef) {

		super.init(action, actionDef);

		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();

		// Runs on EncryptionChoice changes only, and an existing public key does not disable the
		// action, so loading overwrites the current value.
		this.listener = new FilteredListener<PropertyContentEvent>() {
			@Override
			protected void handleTypedEvent(final PropertyContentEvent event) {

				boolean enabled = kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS);
				LoadPublicKeyActionHandler.this.setEnabled(enabled);

			}
		};

		kpCfg.attach(this.listener, "EncryptionChoice");

	}

	@Override
	public void dispose() {
		super.dispose();
		((IKeyPairConfig) this.getModelElement()).detach(this.listener, "EncryptionChoice");
	}

	/**
	 * Returns the chosen file path, or null when the user cancels.
	 */
	protected String browse(final Presentation context) {
		FileDialog dialog = new FileDialog(((FormComponentPresentation) context).shell(), SWT.OPEN);
		dialog.setText(publicKeyLabel.text());
		dialog.setFilterExtensions(new String[] { "*.der;" });
		return dialog.open();
	}

	@SuppressWarnings("restriction")
	@Override
	protected Object run(final Presentation context) {

		IKeyPairConfig kpCfg = (IKeyPairConfig) context.part().getModelElement();

		String publicKeyFile = this.browse(context);

		// Cancel ends the action with no change to the model.
		if (publicKeyFile == null) {
			return null;
		}

		try {

			Path path = Paths.get(publicKeyFile);

			// The raw bytes are kept as they are; loadPublicKey only checks them, and its result
			// is discarded.
			byte[] keyBytes = Files.readAllBytes(path);

			// parse the bytes so that an invalid key file is rejected
			StorageServiceDesc.loadPublicKey(keyBytes);

			// Reached only after a successful parse, so a bad file never replaces the stored
			// public key.
			String keyStr = Base64.getEncoder().encodeToString(keyBytes);

			kpCfg.setPublicKey(keyStr);

		} catch (Exception e) {
			IStatus status = CloudPlugin.createErrorStatus(e.getMessage(), e);
			ErrorDialog.openError(((FormComponentPresentation) context).shell(), "Error", errLoadingKeyMsg.text(),
					status);

		}

		// The path is returned whether or not the load succeeded; only a cancel yields null.
		return publicKeyFile;

	}
}
