/* Stands in for Sapphire's ResourceStore: where a root resource's contents live. */
package org.eclipse.sapphire.modeling;

public abstract class ResourceStore {
}
