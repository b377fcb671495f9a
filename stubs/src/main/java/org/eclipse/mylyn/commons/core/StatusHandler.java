/*
 * Stands in for Mylyn's StatusHandler: writes a status to the platform log.
 */
package org.eclipse.mylyn.commons.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;

public class StatusHandler
{
    public static void log(IStatus status)
    {
        ILog.of(StatusHandler.class).log(status);
    }
}
