/*
 * A container of a storage service.
 */
package oracle.eclipse.tools.cloud.storage;

import java.util.Map;

import oracle.cloud.storage.model.AclType;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.sapphire.modeling.Status;

public class StorageContainer extends PlatformObject implements FolderFacade {
    /**
     * Checks a container or object name: at most 256 characters, no '/'.
     */
    public static Status validate(String name) {
        if (name.indexOf('/') >= 0) {
            return Status.createErrorStatus("A name cannot contain '/'.");
        }
        if (name.length() > 256) {
            return Status.createErrorStatus("A name cannot be longer than 256 characters.");
        }
        return Status.createOkStatus();
    }

    public StorageServiceDesc getStorageService() {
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

    /**
     * Reads the container's properties again; throws when the container is gone.
     */
    public void refreshProperties() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The referers of that access control list, comma-separated.
     */
    public String getAcl(AclType type) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setACLs(AclType type, String referers) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Creates a manifest object joining the objects of segContainer whose names start with segPrefix.
     */
    public ResourceFacade createManifestObject(String key, String contentType, String segContainer, String segPrefix, Map<String, String> metadata) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
