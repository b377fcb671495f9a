/*
 * A container of a storage service.
 */
package oracle.eclipse.tools.cloud.storage;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;

import org.eclipse.core.runtime.IPath;

public class StorageContainer implements FolderFacade {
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
}
