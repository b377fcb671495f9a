/* Stands in for Sapphire's PropertyValidationEvent: a property's validation result changed. */
package org.eclipse.sapphire;

public final class PropertyValidationEvent extends PropertyEvent {
}
