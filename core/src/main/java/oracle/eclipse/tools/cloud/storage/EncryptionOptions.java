/*
 * The encryption setting kept for a storage container or object.
 */
package oracle.eclipse.tools.cloud.storage;

public enum EncryptionOptions {
    ENCRYPT, DO_NOT_ENCRYPT
}
