/* Stands in for Sapphire's PartValidationEvent: a part's validation result changed. */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.modeling.Status;

public final class PartValidationEvent extends Event {
    private final SapphirePart part;
    private final Status before;
    private final Status after;

    public PartValidationEvent(SapphirePart part, Status before, Status after) {
        this.part = part;
        this.before = before;
        this.after = after;
    }

    public SapphirePart part() {
        return part;
    }

    public Status before() {
        return before;
    }

    public Status after() {
        return after;
    }
}
