/*
 * A file of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class JavaServiceFile implements FileFacade {
    @Override
    public String name() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public IPath path() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public InputStream content() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public void write(InputStream content) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
