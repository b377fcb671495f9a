/*
 * A folder or project of the Eclipse workspace, seen as a folder of the file systems the Cloud view
 * copies between.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

public class WorkspaceContainer extends PlatformObject implements FolderFacade {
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
