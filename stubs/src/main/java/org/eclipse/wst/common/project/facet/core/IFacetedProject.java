// Stands in for WTP's org.eclipse.wst.common.project.facet.core.IFacetedProject.
package org.eclipse.wst.common.project.facet.core;

public interface IFacetedProject
{
}
