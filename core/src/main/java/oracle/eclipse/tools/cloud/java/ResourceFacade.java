/*
 * A file or folder of any of the file systems the Cloud view shows (Java service files, storage,
 * workspace, local disk), by its name and path.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.runtime.IPath;

public interface ResourceFacade {
    String name();

    IPath path();
}
