/*
 * A folder of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.runtime.IPath;

public class JavaServiceFolder implements FolderFacade {
    @Override
    public String name() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public IPath path() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
