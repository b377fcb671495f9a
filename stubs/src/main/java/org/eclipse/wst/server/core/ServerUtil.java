// Stands in for WTP's org.eclipse.wst.server.core.ServerUtil: the modules of a project.
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.server.core.internal.Module;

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
}
