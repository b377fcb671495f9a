/*
 * Quick fixes for the whitelist problems found in a project's deployment descriptors. A problem
 * marker (type MARKER_TYPE) on a descriptor names the tag the descriptor lacks in its MISSING_TAG
 * attribute; the fix adds that tag, empty, as the last child of the descriptor's root element.
 */
package oracle.eclipse.tools.whitelist;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public final class DeploymentDescriptorProblemQuickFixer {
    public static final String MARKER_TYPE = "oracle.eclipse.tools.whitelist.descriptorProblem";
    public static final String MISSING_TAG = "missingTag";

    /**
     * The tag the marked descriptor lacks, or null when the marker is not about a missing tag.
     */
    public static String findMissingTag(IMarker marker) throws CoreException {
        if (!marker.exists() || !marker.isSubtypeOf(MARKER_TYPE)) {
            return null;
        }
        return marker.getAttribute(MISSING_TAG, null);
    }

    /**
     * Adds the missing tag to the marked descriptor.
     */
    public static void addMissingTag(IMarker marker) throws CoreException {
        String tag = findMissingTag(marker);
        if (tag == null || !(marker.getResource() instanceof IFile)) {
            return;
        }
        IFile file = (IFile) marker.getResource();
        String text = read(file);
        if (!hasTag(text, tag)) {
            int end = text.lastIndexOf("</");
            if (end < 0) {
                return;
            }
            String fixed = text.substring(0, end) + "    <" + tag + "/>\n" + text.substring(end);
            file.setContents(new ByteArrayInputStream(fixed.getBytes(StandardCharsets.UTF_8)), true, true,
                new NullProgressMonitor());
        }
        marker.delete();
    }

    static String read(IFile file) throws CoreException {
        return new String(file.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static boolean hasTag(String text, String tag) {
        return text.contains("<" + tag + ">") || text.contains("<" + tag + "/>") || text.contains("<" + tag + " ");
    }
}
