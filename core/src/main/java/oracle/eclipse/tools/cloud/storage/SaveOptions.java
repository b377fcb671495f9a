/*
 * Where a key pair entered for a storage object is kept: nowhere (in memory only), on the object,
 * on its container or on the whole service.
 */
package oracle.eclipse.tools.cloud.storage;

public enum SaveOptions {
    DONTSAVE, OBJECT, CONTAINER, SERVICE
}
