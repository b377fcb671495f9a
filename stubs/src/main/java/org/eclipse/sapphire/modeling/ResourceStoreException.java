/* Stands in for Sapphire's ResourceStoreException: a model resource failed to save or load. */
package org.eclipse.sapphire.modeling;

public class ResourceStoreException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceStoreException(Throwable cause) {
        super(cause);
    }
}
