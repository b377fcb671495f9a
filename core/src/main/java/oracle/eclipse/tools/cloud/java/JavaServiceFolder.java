/*
 * A folder of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

public class JavaServiceFolder extends PlatformObject implements FolderFacade {
    @Override
    public String name() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public IPath path() {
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

    @Override
    public Members members() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public boolean accept(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public FolderFacade folder(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public FileFacade file(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean contains(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The member file of that name, created when create is set and it is missing; null on failure.
     */
    public FileFacade file(String name, boolean create) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The member folder of that name, created when create is set and it is missing; null on failure.
     */
    public FolderFacade folder(String name, boolean create) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String modified() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public FileFacade createFile(String name, java.io.InputStream content) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
