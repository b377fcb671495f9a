// Stands in for WTP's org.eclipse.wst.common.componentcore.resources.IVirtualComponent.
package org.eclipse.wst.common.componentcore.resources;

public interface IVirtualComponent
{
}
