// Stands in for WTP's org.eclipse.wst.common.componentcore.ComponentCore: a project is a Java EE module project
// when it has the component file .settings/org.eclipse.wst.common.component.
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

public class ComponentCore
{
    public static IVirtualComponent createComponent( IProject project )
    {
        if( !project.getFile( ".settings/org.eclipse.wst.common.component" ).exists() )
        {
            return null;
        }
        return new IVirtualComponent()
        {
        };
    }
}
