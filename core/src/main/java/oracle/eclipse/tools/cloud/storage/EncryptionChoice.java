/*
 * Whether objects are encrypted when they are uploaded to storage.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.modeling.annotations.Label;

public enum EncryptionChoice {
    @Label(standard = "Encrypt objects")
    ENCRYPT_OBJECTS,

    @Label(standard = "Do not encrypt objects")
    DO_NOT_ENCRYPT_OBJECTS
}
