// Stands in for WTP's org.eclipse.wst.common.componentcore.resources.IVirtualComponent.
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;

public interface IVirtualComponent
{
    IProject getProject();
}
