/*
 * A file of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

public class JavaServiceFile extends PlatformObject implements FileFacade {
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

    @Override
    public FolderFacade parent() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public FolderFacade root() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String type() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public long size() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String modified() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
