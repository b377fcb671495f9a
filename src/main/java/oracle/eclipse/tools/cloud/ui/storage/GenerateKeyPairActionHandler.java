/*
 * Generates a new RSA key pair and stores both halves, Base64-encoded, in the key pair
 * configuration of the element this action belongs to. init attaches a property listener so the
 * action is enabled only while encryption of objects is chosen and neither key has a value yet.
 * run performs the generation and writes the keys, and those writes change the watched properties,
 * which turns the action off again. Any failure in run is shown in an error dialog on the form's
 * shell; nothing is thrown. dispose detaches the listener.
 */
package oracle.eclipse.tools.cloud.ui.storage;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.storage.EncryptionChoice;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;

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

public class GenerateKeyPairActionHandler extends SapphireActionHandler {
	@Text("Error generating RSA key pair")
	private static LocalizableText errorGenerateMsg;

	static {
		LocalizableText.init(GenerateKeyPairActionHandler.class);
	}

	private PrivateKey privateKey;
	private PublicKey publicKey;
	/**
	 * Modulus size in bits passed to KeyPairGenerator.initialize; run sets it back to 2048 before
	 * every generation.
	 */
	private int keyLength = 2048;

	private Listener listener;

	@Override
	public void init(final SapphireAction action, final ActionHandlerDef actionDef) {
		super.init(action, actionDef);

		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();

		this.listener = new FilteredListener<PropertyContentEvent>() {
			@Override
			protected void handleTypedEvent(final PropertyContentEvent event) {

				// Enabled only when the choice is ENCRYPT_OBJECTS and both key properties have
				// null content, so once either key is set this action can no longer replace it
				// with a new pair.
				boolean enabled = kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS)
						&& kpCfg.getPrivateKey().content() == null && kpCfg.getPublicKey().content() == null;

				GenerateKeyPairActionHandler.this.setEnabled(enabled);
			}
		};

		// The listener is attached to each of the three properties its rule reads, so a change to
		// any one of them recomputes enablement.
		kpCfg.attach(this.listener, "EncryptionChoice");
		kpCfg.attach(this.listener, "PrivateKey");
		kpCfg.attach(this.listener, "PublicKey");

		// The initial state is computed here because the listener only reacts to later property
		// changes.
		boolean enabled = kpCfg.getEncryptionChoice().content().equals(EncryptionChoice.ENCRYPT_OBJECTS)
				&& kpCfg.getPrivateKey().content() == null && kpCfg.getPublicKey().content() == null;

		this.setEnabled(enabled);

	}

	@Override
	public void dispose() {
		super.dispose();
		final IKeyPairConfig kpCfg = (IKeyPairConfig) this.getModelElement();
		kpCfg.detach(this.listener, "EncryptionChoice");
		kpCfg.detach(this.listener, "PrivateKey");
		kpCfg.detach(this.listener, "PublicKey");
	}

	@Override
	protected Object run(final Presentation context) {

		try {

			// The model element is read from the presentation's part at run time rather than
			// reused from init.
			final IKeyPairConfig kpCfg = (IKeyPairConfig) context.part().getModelElement();

			KeyPairGenerator keyGen = null;
			keyGen = KeyPairGenerator.getInstance("RSA");

			SecureRandom random = new SecureRandom();

			this.keyLength = 2048;

			keyGen.initialize(this.keyLength, random);
			KeyPair pair = keyGen.generateKeyPair();
			this.privateKey = pair.getPrivate();
			this.publicKey = pair.getPublic();

			// With the default RSA provider, getEncoded gives PKCS#8 bytes for the private key and
			// X.509 SubjectPublicKeyInfo bytes for the public key, and both are stored as Base64
			// text.
			String privKeyStr = Base64.getEncoder().encodeToString(this.privateKey.getEncoded());
			String pubKeyStr = Base64.getEncoder().encodeToString(this.publicKey.getEncoded());

			// Both branches set the same two properties; the cast only decides which interface's
			// setters are called.
			if (kpCfg instanceof IStorageServiceConfig) {
				IStorageServiceConfig config = (IStorageServiceConfig) kpCfg;

				config.setPrivateKey(privKeyStr);
				config.setPublicKey(pubKeyStr);

			} else {

				kpCfg.setPrivateKey(privKeyStr);
				kpCfg.setPublicKey(pubKeyStr);
			}

		} catch (Exception e) {
			// Every exception, including an unavailable RSA algorithm, becomes an IStatus shown in
			// the dialog, and run still returns null.
			IStatus status = CloudPlugin.createErrorStatus(e.getMessage(), e);
			ErrorDialog.openError(((FormComponentPresentation) context).shell(), "Error", errorGenerateMsg.text(),
					status);
		}

		return null;
	}
}
