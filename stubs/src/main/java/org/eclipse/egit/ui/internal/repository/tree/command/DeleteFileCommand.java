/*
 * Stands in for EGit's DeleteFileCommand: the base of a handler deleting the files and folders
 * selected in a repository tree.
 */
package org.eclipse.egit.ui.internal.repository.tree.command;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class DeleteFileCommand extends AbstractHandler
{
    /** The file system paths of the selected file and folder nodes. */
    protected Collection<IPath> getSelectedFileAndFolderPaths(ExecutionEvent event)
    {
        List<IPath> paths = new ArrayList<IPath>();
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection)
        {
            for (Object o : ((IStructuredSelection) selection).toList())
            {
                if (o instanceof RepositoryTreeNode && ((RepositoryTreeNode<?>) o).getObject() instanceof File)
                    paths.add(Path.fromOSString(((File) ((RepositoryTreeNode<?>) o).getObject()).getAbsolutePath()));
            }
        }
        return paths;
    }
}
