/*
 * Where a key pair entered for a storage object is kept: nowhere (in memory only), on the object,
 * on its container or on the whole service.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.modeling.annotations.Label;

public enum SaveOptions {
    @Label(standard = "Do not save")
    DONTSAVE,

    @Label(standard = "Save for this object")
    OBJECT,

    @Label(standard = "Save for the container")
    CONTAINER,

    @Label(standard = "Save for the whole service")
    SERVICE
}
