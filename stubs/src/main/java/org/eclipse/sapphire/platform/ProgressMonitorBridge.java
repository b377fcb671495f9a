/* Stands in for Sapphire's ProgressMonitorBridge: gives a Sapphire monitor for an Eclipse one (nothing reports progress through it here). */
package org.eclipse.sapphire.platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.modeling.ProgressMonitor;

public final class ProgressMonitorBridge {
    public static ProgressMonitor create(IProgressMonitor monitor) {
        return new ProgressMonitor();
    }
}
