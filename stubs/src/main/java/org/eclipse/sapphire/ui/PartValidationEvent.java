/* Stands in for Sapphire's PartValidationEvent: a part's validation result changed. */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Event;

public final class PartValidationEvent extends Event {
}
