/* Stands in for Sapphire's PropertyValidationEvent: a property's validation result changed. */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public final class PropertyValidationEvent extends PropertyEvent {
    private final Status before;
    private final Status after;

    public PropertyValidationEvent(Property property, Status before, Status after) {
        super(property);
        this.before = before;
        this.after = after;
    }

    public Status before() {
        return before;
    }

    public Status after() {
        return after;
    }
}
