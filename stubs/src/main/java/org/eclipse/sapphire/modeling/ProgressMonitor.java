/* Stands in for Sapphire's ProgressMonitor; this base class ignores progress (ProgressMonitorBridge forwards it). */
package org.eclipse.sapphire.modeling;

public class ProgressMonitor {
    public void beginTask(String name, int totalWork) {
    }

    public void setTaskName(String name) {
    }

    public void worked(int work) {
    }

    public void done() {
    }

    public boolean isCanceled() {
        return false;
    }
}
