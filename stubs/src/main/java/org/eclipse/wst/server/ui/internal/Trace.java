// Stands in for WTP's org.eclipse.wst.server.ui.internal.Trace: writes severe messages to the error log.
package org.eclipse.wst.server.ui.internal;

import org.eclipse.core.runtime.ILog;

public class Trace
{
    public static final String STRING_SEVERE = "/severe";
    public static final boolean SEVERE = true;

    public static void trace( String level, String s, Throwable t )
    {
        ILog.of( Trace.class ).error( s, t );
    }
}
