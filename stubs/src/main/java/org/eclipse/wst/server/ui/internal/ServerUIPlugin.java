// Stands in for WTP's org.eclipse.wst.server.ui.internal.ServerUIPlugin: gives the bundle holding the server UI strings.
package org.eclipse.wst.server.ui.internal;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ServerUIPlugin
{
    private static final ServerUIPlugin INSTANCE = new ServerUIPlugin();

    public static ServerUIPlugin getInstance()
    {
        return INSTANCE;
    }

    public Bundle getBundle()
    {
        return Platform.getBundle( "oracle.eclipse.tools.cloud.stubs" );
    }
}
