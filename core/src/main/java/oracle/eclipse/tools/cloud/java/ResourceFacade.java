/*
 * A file or folder of any of the file systems the Cloud view shows (Java service files, storage,
 * workspace, local disk), by its name and path.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ResourceFacade {
    String name();

    IPath path();

    /**
     * The folder holding this one, or null for a root.
     */
    FolderFacade parent();

    FolderFacade root();

    void delete();

    /**
     * Copies this under the destination with the given name; the resolver decides what happens to
     * a resource already there. Returns the copy.
     */
    ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor);

    /**
     * Returns the renamed resource, or null when nothing was renamed.
     */
    ResourceFacade rename(String name, ConflictResolver resolver);
}
