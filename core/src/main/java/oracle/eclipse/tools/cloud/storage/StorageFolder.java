/*
 * A pseudo-folder of a storage container: the objects whose names share a prefix ending in '/'.
 */
package oracle.eclipse.tools.cloud.storage;

import java.io.InputStream;
import java.util.Objects;

import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.Copies;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

public class StorageFolder extends PlatformObject implements FolderFacade {
    private final StorageContainer container;
    /**
     * For example, "a/b/".
     */
    private final String prefix;
    private final ObjectMembers members;

    /**
     * The prefix is the folder's full name with a '/' at its end ("a/b/").
     */
    public StorageFolder(StorageContainer container, String prefix) {
        this.container = container;
        this.prefix = prefix;
        this.members = new ObjectMembers(container, prefix, this);
    }

    @Override
    public String name() {
        // For container "c" and prefix "a/b/", the path is "c/a/b/" and its last segment, the
        // name, is "b".
        return path().lastSegment();
    }

    @Override
    public IPath path() {
        return new Path(container.name() + "/" + prefix);
    }

    @Override
    public FolderFacade parent() {
        // The search starts before the trailing '/'. For "a/b/" it starts at index 2, finds '/' at
        // 1, and the parent prefix is "a/". For "a/" it finds none, so the parent is the
        // container.
        int slash = prefix.lastIndexOf('/', prefix.length() - 2);
        return slash < 0 ? container : new StorageFolder(container, prefix.substring(0, slash + 1));
    }

    @Override
    public FolderFacade root() {
        return container;
    }

    @Override
    public void delete() {
        // Deletes every object whose name starts with the prefix, including objects in deeper
        // folders.
        for (Key key : container.connection().listObjects(container.name())) {
            if (key.getKey().startsWith(prefix)) {
                container.connection().deleteObject(container.name(), key.getKey());
            }
        }
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        // The copy to the new name in the same parent is made before the old objects are deleted.
        ResourceFacade copy = Copies.copy(this, parent(), name, resolver);
        delete();
        return copy;
    }

    @Override
    public Members members() {
        return members;
    }

    @Override
    public boolean accept(String name) {
        // The container's check is applied to the full object name: the prefix plus the name must
        // not be empty and must be at most 1024 characters.
        return container.accept(prefix + name);
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        // True when the folder is this folder's container, or another StorageFolder in the same
        // container whose prefix begins this one. For "a/b/", both the container and "a/" count,
        // but "a/b/" itself does not.
        return folder.equals(container) || folder instanceof StorageFolder
            && ((StorageFolder) folder).container.equals(container) && prefix.startsWith(((StorageFolder) folder).prefix)
            && !folder.equals(this);
    }

    @Override
    public FolderFacade folder(String name) {
        // The container's lookup takes the full name and is null when no object lies under "prefix
        // + name/"; the folder is then made with that same prefix.
        FolderFacade f = container.folder(prefix + name);
        return f == null ? null : new StorageFolder(container, prefix + name + "/");
    }

    @Override
    public FileFacade file(String name) {
        // The name is relative to this folder, while the container expects the full object name.
        return container.file(prefix + name);
    }

    @Override
    public FileFacade createFile(String name, InputStream content) {
        // The container refreshes its own members; this folder also refreshes its own list,
        // because each folder keeps a separate ObjectMembers.
        FileFacade file = container.createFile(prefix + name, content);
        members.fetch(true);
        return file;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by container and prefix means that new instances made by parent() or
        // ObjectMembers compare equal; hashCode uses the same two fields.
        return o instanceof StorageFolder && ((StorageFolder) o).container.equals(container)
            && ((StorageFolder) o).prefix.equals(prefix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container, prefix);
    }
}
