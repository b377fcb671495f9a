/*
 * Whether objects are encrypted when they are uploaded to storage.
 */
package oracle.eclipse.tools.cloud.storage;

public enum EncryptionChoice {
    ENCRYPT_OBJECTS, DO_NOT_ENCRYPT_OBJECTS
}
