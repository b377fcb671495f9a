/*
 * A folder or project of the Eclipse workspace, seen as a folder of the file systems the Cloud view
 * copies between.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Wraps any IContainer (a project, a folder or the workspace root). As with the local facades,
 * equality compares the wrapped resource.
 */
public class WorkspaceContainer extends PlatformObject implements FolderFacade {
    private final IContainer base;
    private final Members members = new Members() {
        @Override
        protected List<ResourceFacade> read() throws CoreException {
            List<ResourceFacade> list = new ArrayList<ResourceFacade>();
            // IContainer.members throws CoreException for a container that does not exist or a
            // closed project; read lets that exception pass out.
            for (IResource r : base.members()) {
                list.add(of(r));
            }
            return list;
        }

        @Override
        public FolderFacade folder() {
            return WorkspaceContainer.this;
        }
    };

    public WorkspaceContainer(IContainer base) {
        this.base = base;
    }

    /**
     * The facade of a workspace file, folder or project.
     */
    public static ResourceFacade of(IResource resource) {
        // Files and folders get their own facades, and any other container, such as a project or
        // the root, gets a WorkspaceContainer.
        return resource instanceof IFile ? new WorkspaceFile((IFile) resource)
            : resource instanceof IFolder ? new WorkspaceFolder((IFolder) resource)
            : new WorkspaceContainer((IContainer) resource);
    }

    public IContainer base() {
        return base;
    }

    @Override
    public String name() {
        return base.getName();
    }

    @Override
    public IPath path() {
        // The workspace-relative full path, for example /proj/src, which descendant compares as a
        // prefix.
        return base.getFullPath();
    }

    @Override
    public FolderFacade parent() {
        // The workspace root has no parent, so this gives null there; a project's parent is the
        // root, wrapped through of.
        return base.getParent() == null ? null : (FolderFacade) of(base.getParent());
    }

    @Override
    public FolderFacade root() {
        // A new wrapper of the workspace root on each call; equals still matches any two of them.
        return new WorkspaceContainer(ResourcesPlugin.getWorkspace().getRoot());
    }

    @Override
    public void delete() {
        // The delete is forced. WorkspaceFile.run turns a CoreException into an
        // IllegalStateException.
        WorkspaceFile.run(() -> base.delete(true, null));
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        // The target keeps the same parent with only the last segment changed: /proj/old renamed
        // to new moves to /proj/new.
        IPath to = base.getFullPath().removeLastSegments(1).append(name);
        WorkspaceFile.run(() -> base.move(to, true, null));
        // The moved resource is looked up again at the new path and wrapped through of.
        return of(ResourcesPlugin.getWorkspace().getRoot().findMember(to));
    }

    @Override
    public Members members() {
        return members;
    }

    @Override
    public boolean accept(String name) {
        // Each segment is validated as a file name, so a relative path such as a/b.txt passes when
        // every part is valid.
        for (String segment : new Path(name).segments()) {
            if (!ResourcesPlugin.getWorkspace().validateName(segment, IResource.FILE).isOK()) {
                return false;
            }
        }
        // An empty name has no segments, so it gets through the loop and is refused only here.
        return !name.isEmpty();
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        return folder instanceof WorkspaceContainer && !folder.path().equals(path()) && folder.path().isPrefixOf(path());
    }

    @Override
    public FolderFacade folder(String name) {
        // getFolder returns a handle whether or not the folder exists, which is why exists is
        // checked before wrapping.
        IFolder f = base.getFolder(new Path(name));
        return f.exists() ? new WorkspaceFolder(f) : null;
    }

    @Override
    public FileFacade file(String name) {
        IFile f = base.getFile(new Path(name));
        return f.exists() ? new WorkspaceFile(f) : null;
    }

    @Override
    public FileFacade createFile(String name, InputStream content) {
        // WorkspaceFile.write makes any missing folders, then creates the file or replaces its
        // content.
        WorkspaceFile file = new WorkspaceFile(base.getFile(new Path(name)));
        file.write(content);
        return file;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorkspaceContainer && ((WorkspaceContainer) o).base.equals(base);
    }

    @Override
    public int hashCode() {
        return base.hashCode();
    }
}
