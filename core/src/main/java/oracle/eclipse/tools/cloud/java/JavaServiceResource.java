/*
 * What the files and folders of a Java cloud service's remote file system share: a name in a parent
 * folder, a path relative to the file system's root (the service's /customer/scratch/ folder), and
 * the calls that delete, rename and copy them.
 */
package oracle.eclipse.tools.cloud.java;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

abstract class JavaServiceResource extends PlatformObject implements ResourceFacade {
    final JavaServiceFolder parent;
    final String name;

    /**
     * Set when the parent's members are read.
     */
    String modified;

    JavaServiceResource(JavaServiceFolder parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    /**
     * Relative to the file system's root, whose path is empty.
     */
    @Override
    public IPath path() {
        return parent == null ? Path.EMPTY : parent.path().append(name);
    }

    @Override
    public FolderFacade parent() {
        return parent;
    }

    @Override
    public JavaServiceFolder root() {
        return parent == null ? (JavaServiceFolder) this : parent.root();
    }

    JavaServiceFileSystem fileSystem() {
        return (JavaServiceFileSystem) root();
    }

    public String modified() {
        return modified;
    }

    /**
     * Deletes the file, or the folder with everything in it; the parent's members are read again.
     */
    @Override
    public void delete() {
        fileSystem().call("DELETE", path(), "", null);
        parent.members().fetch();
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        return Copies.copy(this, destination, name, resolver);
    }

    /**
     * Moves this to the new name in its folder; a resource of that name there is replaced only when
     * the resolver says OVERWRITE.
     */
    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        ResourceFacade existing = parent.member(name, true);
        if (existing != null) {
            if (resolver.resolve(new org.eclipse.sapphire.modeling.Path(existing.path().toPortableString()))
                != ConflictResolver.Resolution.OVERWRITE) {
                return null;
            }
            existing.delete();
        }
        fileSystem().call("POST", path(),
            "?to=" + URLEncoder.encode(parent.path().append(name).toPortableString(), StandardCharsets.UTF_8), null);
        return parent.member(name, true);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((JavaServiceResource) o).root() == root()
            && ((JavaServiceResource) o).path().equals(path());
    }

    @Override
    public int hashCode() {
        return path().hashCode();
    }

    @Override
    public String toString() {
        return "/" + path().toPortableString();
    }
}
