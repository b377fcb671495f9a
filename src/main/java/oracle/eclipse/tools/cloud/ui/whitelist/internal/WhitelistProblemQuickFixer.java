/*
 * Offers Eclipse quick fixes for descriptor problem markers. When the shared fixer names a missing
 * tag for the marker, one fix is returned, labelled with that tag and the marked resource's name.
 * Otherwise, or if reading the marker throws, no fixes are offered.
 */
package oracle.eclipse.tools.cloud.ui.whitelist.internal;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.whitelist.DeploymentDescriptorProblemQuickFixer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class WhitelistProblemQuickFixer implements IMarkerResolutionGenerator
{
    @Override
    public IMarkerResolution[] getResolutions(IMarker marker)
    {
        try
        {
            IResource res = marker.getResource();

            final String missingTag = DeploymentDescriptorProblemQuickFixer.findMissingTag(marker);            
            
            if (missingTag != null)
            {
                // For example, tag "x" on resource "web.xml" yields the label "Add x tag to
                // web.xml".
                String msg = String.format("Add %s tag to ", missingTag);
                msg += res.getName();
                return new IMarkerResolution[] { new DescriptorQuickFix(msg) };
            }
        }
        catch (CoreException e)
        {
            CloudUiPlugin.log(e);
        }

        // Reached when no tag was found or a CoreException was logged, so callers always get an
        // array and never null.
        return new IMarkerResolution[0];
    }
    
}
