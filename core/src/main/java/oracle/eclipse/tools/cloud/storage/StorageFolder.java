/*
 * A pseudo-folder of a storage container: the objects whose names share a prefix ending in '/'.
 */
package oracle.eclipse.tools.cloud.storage;

import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

public class StorageFolder extends PlatformObject implements FolderFacade {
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
}
