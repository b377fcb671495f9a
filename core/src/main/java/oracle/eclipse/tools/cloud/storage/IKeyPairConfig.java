/*
 * Sapphire model of the RSA key pair (Base64 keys) that encrypts the storage objects under a path
 * ("container" or "container/object"), with the choices the key pair dialogs offer.
 */
package oracle.eclipse.tools.cloud.storage;

import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * IContainerProperties extends this interface, so a container's properties dialog carries these
 * key pair fields too.
 */
public interface IKeyPairConfig extends Element {
    ElementType TYPE = new ElementType(IKeyPairConfig.class);

    /**
     * The storage service descriptor is transient: it is held in memory only and never written to
     * the backing resource.
     */
    @Type(base = StorageServiceDesc.class)
    TransientProperty PROP_STORAGE_SERVICE = new TransientProperty(TYPE, "StorageService");
    Transient<StorageServiceDesc> getStorageService();
    void setStorageService(StorageServiceDesc value);

    /**
     * For a container, ContainerPropertyResource fills this with the container's name.
     */
    @Label(standard = "path")
    ValueProperty PROP_PATH = new ValueProperty(TYPE, "Path");
    Value<String> getPath();
    void setPath(String value);

    /**
     * Both keys are stored as plain Base64 text in the model.
     */
    @Label(standard = "private key")
    ValueProperty PROP_PRIVATE_KEY = new ValueProperty(TYPE, "PrivateKey");
    Value<String> getPrivateKey();
    void setPrivateKey(String value);

    @Label(standard = "public key")
    ValueProperty PROP_PUBLIC_KEY = new ValueProperty(TYPE, "PublicKey");
    Value<String> getPublicKey();
    void setPublicKey(String value);

    /**
     * The setting defaults to DO_NOT_ENCRYPT, so objects stay unencrypted unless the user picks
     * ENCRYPT or ALWAYS_ASK.
     */
    @Type(base = EncryptionOptions.class)
    @Label(standard = "encryption")
    @DefaultValue(text = "DO_NOT_ENCRYPT")
    ValueProperty PROP_ENCRYPTION_OPTION = new ValueProperty(TYPE, "EncryptionOption");
    Value<EncryptionOptions> getEncryptionOption();
    void setEncryptionOption(EncryptionOptions value);

    /**
     * This is the answer given in the encryption dialog. It defaults to ENCRYPT_OBJECTS, so that
     * choice is preselected when the dialog asks.
     */
    @Type(base = EncryptionChoice.class)
    @Label(standard = "encryption choice")
    @DefaultValue(text = "ENCRYPT_OBJECTS")
    ValueProperty PROP_ENCRYPTION_CHOICE = new ValueProperty(TYPE, "EncryptionChoice");
    Value<EncryptionChoice> getEncryptionChoice();
    void setEncryptionChoice(EncryptionChoice value);

    /**
     * This property has no default value, so it stays empty until a SaveOptions value is set.
     */
    @Type(base = SaveOptions.class)
    @Label(standard = "save key pair")
    ValueProperty PROP_SAVE_OPTION = new ValueProperty(TYPE, "SaveOption");
    Value<SaveOptions> getSaveOption();
    void setSaveOption(SaveOptions value);

    /**
     * The flag defaults to false, so the dialog prompts until it is checked. Only a getter is
     * declared for it.
     */
    @Type(base = Boolean.class)
    @Label(standard = "do not prompt again")
    @DefaultValue(text = "false")
    ValueProperty PROP_DO_NOT_PROMPT = new ValueProperty(TYPE, "DoNotPrompt");
    Value<Boolean> getDoNotPrompt();
}
