// Stands in for WTP's org.eclipse.wst.common.project.facet.core.IFacetedProject.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;

public interface IFacetedProject
{
    IProject getProject();
}
