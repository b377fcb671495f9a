/*
 * Quick fix for a whitelist descriptor problem: adds the tag the marked descriptor lacks.
 */
package oracle.eclipse.tools.cloud.ui.whitelist.internal;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.whitelist.DeploymentDescriptorProblemQuickFixer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution;

/**
 * Its label is whatever the constructor receives; run hands the marker to
 * DeploymentDescriptorProblemQuickFixer.addMissingTag, which does the whole edit.
 */
public class DescriptorQuickFix implements IMarkerResolution
{
    private final String label;

    public DescriptorQuickFix( String label )
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public void run( IMarker marker )
    {
        try
        {
            DeploymentDescriptorProblemQuickFixer.addMissingTag( marker );
        }
        catch( CoreException e )
        {
            // A CoreException from the edit is logged through CloudUiPlugin and not rethrown, so a
            // failing edit ends in the log rather than reaching the caller.
            CloudUiPlugin.log( e );
        }
    }
}
