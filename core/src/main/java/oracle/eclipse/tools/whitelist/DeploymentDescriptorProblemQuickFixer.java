/*
 * Quick fixes for the whitelist problems found in a project's deployment descriptors.
 */
package oracle.eclipse.tools.whitelist;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;

public final class DeploymentDescriptorProblemQuickFixer {
    /**
     * The tag the marked descriptor lacks, or null when the marker is not about a missing tag.
     */
    public static String findMissingTag(IMarker marker) throws CoreException {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Adds the missing tag to the marked descriptor.
     */
    public static void addMissingTag(IMarker marker) throws CoreException {
        throw new UnsupportedOperationException("NOT YET");
    }
}
