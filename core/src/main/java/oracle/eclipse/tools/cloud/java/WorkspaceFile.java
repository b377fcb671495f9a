/*
 * A file of the Eclipse workspace, seen as a file of the file systems the Cloud view copies between.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Wraps an IFile handle. The handle may point at a file that does not exist yet, and write then
 * creates it.
 */
public class WorkspaceFile extends PlatformObject implements FileFacade {
    private final IFile base;

    public WorkspaceFile(IFile base) {
        this.base = base;
    }

    /**
     * A workspace operation whose CoreException is rethrown unchecked.
     */
    interface Operation {
        void run() throws CoreException;
    }

    /**
     * Shared with WorkspaceContainer. It keeps the CoreException's message and cause in the
     * IllegalStateException it throws.
     */
    static void run(Operation operation) {
        try {
            operation.run();
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public IFile base() {
        return base;
    }

    @Override
    public String name() {
        return base.getName();
    }

    @Override
    public IPath path() {
        return base.getFullPath();
    }

    @Override
    public FolderFacade parent() {
        // A file's parent is a folder or a project, and of wraps either one as a folder facade.
        return (FolderFacade) WorkspaceContainer.of(base.getParent());
    }

    @Override
    public FolderFacade root() {
        return new WorkspaceContainer(ResourcesPlugin.getWorkspace().getRoot());
    }

    @Override
    public void delete() {
        run(() -> base.delete(true, null));
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        IPath to = base.getFullPath().removeLastSegments(1).append(name);
        run(() -> base.move(to, true, null));
        // This wraps the handle at the new path without checking that the file exists.
        return new WorkspaceFile(ResourcesPlugin.getWorkspace().getRoot().getFile(to));
    }

    @Override
    public InputStream content() {
        try {
            // With force set to true, the content is read even if the resource is out of sync with
            // the disk; the caller closes the stream.
            return base.getContents(true);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Writes the file, making it and its missing folders.
     */
    @Override
    public void write(InputStream content) {
        run(() -> {
            // Folders come first because IFile.create fails when the parent folder is missing.
            mkdirs(base.getParent());
            if (base.exists()) {
                // Forced, with no local history kept for the old content.
                base.setContents(content, true, false, null);
            } else {
                base.create(content, true, null);
            }
        });
    }

    private static void mkdirs(IContainer c) throws CoreException {
        // The recursion stops at the first folder that exists or at a project or root, which is
        // never created. Writing /p/a/b/c.txt with only /p existing, for example, creates /p/a and
        // then /p/a/b.
        if (c instanceof IFolder && !c.exists()) {
            mkdirs(c.getParent());
            ((IFolder) c).create(true, true, null);
        }
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor) {
        // Copies the file under its own name.
        return copy(destination, name(), resolver, monitor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorkspaceFile && ((WorkspaceFile) o).base.equals(base);
    }

    @Override
    public int hashCode() {
        return base.hashCode();
    }
}
