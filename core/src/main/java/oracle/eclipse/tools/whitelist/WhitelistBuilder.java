/*
 * The builder that checks cloud projects against the Java cloud service's whitelist and marks
 * what the service does not allow.
 */
package oracle.eclipse.tools.whitelist;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class WhitelistBuilder {
    /**
     * Called when the cloud UI starts, so that whitelist problems on cloud projects get quick fixes:
     * once a marked descriptor has its missing tag (by the quick fix or by hand), its problem
     * marker goes.
     */
    public static void addCloudProjectQuickFixListener() {
        ResourcesPlugin.getWorkspace().addResourceChangeListener(event -> {
            final List<IMarker> fixed = new ArrayList<IMarker>();
            try {
                event.getDelta().accept(delta -> {
                    if (delta.getResource() instanceof IFile && (delta.getFlags() & IResourceDelta.CONTENT) != 0) {
                        IFile file = (IFile) delta.getResource();
                        for (IMarker m : file.findMarkers(DeploymentDescriptorProblemQuickFixer.MARKER_TYPE, true,
                            IResource.DEPTH_ZERO)) {
                            String tag = DeploymentDescriptorProblemQuickFixer.findMissingTag(m);
                            if (tag != null && DeploymentDescriptorProblemQuickFixer
                                .hasTag(DeploymentDescriptorProblemQuickFixer.read(file), tag)) {
                                fixed.add(m);
                            }
                        }
                    }
                    return true;
                });
            } catch (CoreException e) {
                CloudPlugin.log(e);
            }
            if (!fixed.isEmpty()) {
                // The workspace is locked while it tells its listeners, so the markers go in a job.
                new WorkspaceJob("Remove fixed whitelist problems") {
                    @Override
                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                        for (IMarker m : fixed) {
                            m.delete();
                        }
                        return Status.OK_STATUS;
                    }
                }.schedule();
            }
        }, IResourceChangeEvent.POST_CHANGE);
    }
}
