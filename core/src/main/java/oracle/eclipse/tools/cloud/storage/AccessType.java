/*
 * What a referer in a container's access control list may do.
 */
package oracle.eclipse.tools.cloud.storage;

import org.eclipse.sapphire.modeling.annotations.Label;

public enum AccessType {
    @Label(standard = "Read")
    READ,

    @Label(standard = "Write")
    WRITE,

    @Label(standard = "Read and write")
    READWRITE
}
