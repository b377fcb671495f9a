// Stands in for WTP's org.eclipse.wst.server.core.ServerUtil: the modules of a project, the server of a launch configuration.
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.server.core.internal.Module;
import org.eclipse.wst.server.core.internal.Server;

public final class ServerUtil
{
    // A project with a component (a Java EE module project) is one module; any other has none.
    public static IModule[] getModules( IProject project )
    {
        if( ComponentCore.createComponent( project ) == null )
        {
            return new IModule[ 0 ];
        }
        return new IModule[] { new Module( project ) };
    }

    public static IServer getServer( ILaunchConfiguration configuration ) throws CoreException
    {
        return ServerCore.findServer( configuration.getAttribute( Server.ATTR_SERVER_ID, (String) null ) );
    }
}
