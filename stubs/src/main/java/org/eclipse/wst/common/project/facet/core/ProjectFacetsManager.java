// Stands in for WTP's org.eclipse.wst.common.project.facet.core.ProjectFacetsManager.
package org.eclipse.wst.common.project.facet.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProject;

public class ProjectFacetsManager
{
    // Null for a project that is not faceted.
    public static IFacetedProject create( IProject project ) throws CoreException
    {
        return FacetedProject.read( project );
    }
}
