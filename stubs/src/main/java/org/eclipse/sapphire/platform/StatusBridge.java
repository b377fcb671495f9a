/* Stands in for Sapphire's StatusBridge: turns a Sapphire Status into an Eclipse IStatus. */
package org.eclipse.sapphire.platform;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.sapphire.modeling.Status;

public final class StatusBridge {
    public static IStatus create(Status status) {
        int severity = switch (status.severity()) {
            case ERROR -> IStatus.ERROR;
            case WARNING -> IStatus.WARNING;
            default -> IStatus.OK;
        };
        return new org.eclipse.core.runtime.Status(severity, "org.eclipse.sapphire", status.message(), status.exception());
    }
}
