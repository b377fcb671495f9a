/* Stands in for Sapphire's ProgressMonitorBridge: forwards progress between Sapphire and Eclipse monitors. */
package org.eclipse.sapphire.platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.sapphire.modeling.ProgressMonitor;

public final class ProgressMonitorBridge {
    private ProgressMonitorBridge() {
    }

    public static ProgressMonitor create(final IProgressMonitor monitor) {
        return new ProgressMonitor() {
            @Override
            public void beginTask(String name, int totalWork) {
                monitor.beginTask(name, totalWork);
            }

            @Override
            public void setTaskName(String name) {
                monitor.setTaskName(name);
            }

            @Override
            public void worked(int work) {
                monitor.worked(work);
            }

            @Override
            public void done() {
                monitor.done();
            }

            @Override
            public boolean isCanceled() {
                return monitor.isCanceled();
            }
        };
    }

    public static IProgressMonitor create(final ProgressMonitor monitor) {
        return new NullProgressMonitor() {
            @Override
            public void beginTask(String name, int totalWork) {
                monitor.beginTask(name, totalWork);
            }

            @Override
            public void setTaskName(String name) {
                monitor.setTaskName(name);
            }

            @Override
            public void worked(int work) {
                monitor.worked(work);
            }

            @Override
            public void done() {
                monitor.done();
            }

            @Override
            public boolean isCanceled() {
                return monitor.isCanceled();
            }
        };
    }
}
