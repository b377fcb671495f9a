/*
 * An object (file) of a storage container; its content may be encrypted with an RSA key pair.
 */
package oracle.eclipse.tools.cloud.storage;

import java.io.InputStream;

import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

public class StorageObject extends PlatformObject implements FileFacade {
    public StorageContainer container() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * "container/objectKey".
     */
    public String getPath() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isEncrypted() {
        throw new UnsupportedOperationException("NOT YET");
    }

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

    /**
     * Reads the object's properties again; throws when the object is gone.
     */
    public void refreshProperties() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
