/*
 * Lets the user choose a private key file, checks that its bytes parse as a private key, and
 * stores them Base64-encoded in the key pair configuration. init attaches a listener that enables
 * the action only while encryption of objects is chosen. browse shows the file dialog, and run
 * joins the two steps and reports any failure in an error dialog.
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

public class LoadPrivateKeyActionHandler extends SapphireActionHandler {
	/**
	 * Title of the file dialog; both static texts are filled by LocalizableText.init in the static
	 * block below.
	 */
	@Text("RSA private key file")
	private static LocalizableText privateKeyLabel;

	@Text("Error loading private key file")
	private static LocalizableText errLoadingKeyMsg;

	static {
		LocalizableText.init(LoadPrivateKeyActionHandler.class);
	}

	private Listener listener;

	@Override
	public void init(final SapphireAction action, final ActionHandlerDef actionDef) {

		super.init(action, actionDef);

		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();

		// Runs on every EncryptionChoice change. Unlike key generation, it does not check whether
		// a key is already set, so a loaded file replaces the current private key.
		this.listener = new FilteredListener<PropertyContentEvent>() {
			@Override
			protected void handleTypedEvent(final PropertyContentEvent event) {

				boolean enabled = kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS);
				LoadPrivateKeyActionHandler.this.setEnabled(enabled);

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
	 * Returns the chosen file path, or null when the dialog is cancelled.
	 */
	protected String browse(final Presentation context) {
		FileDialog dialog = new FileDialog(((FormComponentPresentation) context).shell(), SWT.OPEN);
		dialog.setText(privateKeyLabel.text());
		dialog.setFilterExtensions(new String[] { "*.der;" });
		return dialog.open();
	}

	@SuppressWarnings("restriction")
	@Override
	protected Object run(final Presentation context) {

		IKeyPairConfig kpCfg = (IKeyPairConfig) context.part().getModelElement();

		String privateKeyFile = this.browse(context);

		// A cancelled dialog ends the action without touching the model.
		if (privateKeyFile == null) {
			return null;
		}

		try {

			Path path = Paths.get(privateKeyFile);

			// The file bytes are stored without conversion, so the file must already be in the
			// form that loadPrivateKey accepts.
			byte[] keyBytes = Files.readAllBytes(path);

			// parse the bytes so that an invalid key file is rejected
			StorageServiceDesc.loadPrivateKey(keyBytes);

			// Reached only when parsing did not throw, so an unreadable or invalid file leaves the
			// stored private key unchanged.
			String keyStr = Base64.getEncoder().encodeToString(keyBytes);

			kpCfg.setPrivateKey(keyStr);

		} catch (Exception e) {
			IStatus status = CloudPlugin.createErrorStatus(e.getMessage(), e);
			ErrorDialog.openError(((FormComponentPresentation) context).shell(), "Error", errLoadingKeyMsg.text(),
					status);

		}

		// The selected path is returned even if loading failed; null comes back only when the
		// dialog was cancelled.
		return privateKeyFile;

	}
}
