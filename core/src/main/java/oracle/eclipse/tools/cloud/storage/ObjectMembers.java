/*
 * The members of a storage container or pseudo-folder: the objects and pseudo-folders right below its
 * prefix, read from the container's object list.
 */
package oracle.eclipse.tools.cloud.storage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;

/**
 * Lists the members of a container or folder in one level below a prefix.
 */
class ObjectMembers extends FolderFacade.Members {
    private final StorageContainer container;
    /**
     * "" for the container itself; otherwise a folder prefix ending in '/'.
     */
    private final String prefix;
    private final FolderFacade folder;

    ObjectMembers(StorageContainer container, String prefix, FolderFacade folder) {
        this.container = container;
        this.prefix = prefix;
        this.folder = folder;
    }

    @Override
    protected List<ResourceFacade> read() {
        // A LinkedHashSet keeps each folder once, even when many objects lie under it, in the
        // order it is first seen.
        Set<String> folders = new LinkedHashSet<String>();
        List<ResourceFacade> objects = new ArrayList<ResourceFacade>();
        // Each read lists the whole container and filters by prefix on this side.
        for (Key key : container.getStorageService().getConnection().listObjects(container.name())) {
            String name = key.getKey();
            if (name.startsWith(prefix)) {
                // The search starts after the prefix, so only the next '/' counts. With prefix
                // "a/", the name "a/b/c.txt" gives folder "a/b/" and "a/d.txt" gives an object.
                int slash = name.indexOf('/', prefix.length());
                if (slash >= 0) {
                    folders.add(name.substring(0, slash + 1));
                } else {
                    objects.add(StorageObject.of(container, key));
                }
            }
        }
        // Folders come first, then objects, each in listing order.
        List<ResourceFacade> list = new ArrayList<ResourceFacade>();
        for (String f : folders) {
            list.add(new StorageFolder(container, f));
        }
        list.addAll(objects);
        return list;
    }

    @Override
    public FolderFacade folder() {
        return folder;
    }
}
