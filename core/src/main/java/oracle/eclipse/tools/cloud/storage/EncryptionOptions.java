/*
 * The encryption setting kept for a storage container or object.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.modeling.annotations.Label;

public enum EncryptionOptions {
    @Label(standard = "Encrypt")
    ENCRYPT,

    @Label(standard = "Do not encrypt")
    DO_NOT_ENCRYPT,

    @Label(standard = "Always ask")
    ALWAYS_ASK
}
