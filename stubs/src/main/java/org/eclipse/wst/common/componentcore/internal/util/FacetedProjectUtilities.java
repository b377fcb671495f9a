// Stands in for WTP's org.eclipse.wst.common.componentcore.internal.util.FacetedProjectUtilities.
package org.eclipse.wst.common.componentcore.internal.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.internal.FacetedProject;

public class FacetedProjectUtilities
{
    public static boolean isProjectOfType( IProject project, String facetId )
    {
        final FacetedProject fp = FacetedProject.read( project );
        return fp != null && fp.hasFacet( facetId );
    }
}
