/* Stands in for Sapphire's PropertyEvent: an event about one property of an element. */
package org.eclipse.sapphire;

public abstract class PropertyEvent extends Event {
}
