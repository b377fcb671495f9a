/* Stands in for Sapphire's PropertyContentEvent: a property's content changed (or was re-read). */
package org.eclipse.sapphire;

public final class PropertyContentEvent extends PropertyEvent {
}
