/*
 * Adapts workspace resources and local files to the facades the Cloud view copies between
 * (WorkspaceFile/WorkspaceFolder/WorkspaceContainer, LocalFile/LocalFolder).
 */
package oracle.eclipse.tools.cloud.internal;

import java.io.File;

import oracle.eclipse.tools.cloud.java.LocalFolder;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.java.WorkspaceContainer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts workspace resources and local java.io.File objects to ResourceFacade. Any other adapter
 * type or source object gets null.
 */
public class ResourceFacadeAdapterFactory implements IAdapterFactory {
    @Override
    public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
        // Only ResourceFacade is answered, matching getAdapterList.
        if (adapterType != ResourceFacade.class) {
            return null;
        }
        if (adaptable instanceof IResource) {
            // Every IResource goes through WorkspaceContainer.of, whatever its kind.
            return adapterType.cast(WorkspaceContainer.of((IResource) adaptable));
        }
        // A File goes through LocalFolder.of, and anything else yields null.
        return adaptable instanceof File ? adapterType.cast(LocalFolder.of((File) adaptable)) : null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return new Class<?>[] { ResourceFacade.class };
    }
}
