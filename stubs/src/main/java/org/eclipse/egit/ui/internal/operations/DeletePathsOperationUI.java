/*
 * Stands in for EGit's DeletePathsOperationUI: after asking the user, deletes files and folders
 * from the file system and refreshes the workspace resources that showed them.
 */
package org.eclipse.egit.ui.internal.operations;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jgit.util.FileUtils;
import org.eclipse.ui.IWorkbenchSite;

public class DeletePathsOperationUI
{
    private final Collection<IPath> paths;
    private final IWorkbenchSite site;

    public DeletePathsOperationUI(Collection<IPath> paths, IWorkbenchSite site)
    {
        this.paths = paths;
        this.site = site;
    }

    public void run()
    {
        if (paths.isEmpty() || !MessageDialog.openConfirm(site.getShell(), "Delete",
                "Delete " + (paths.size() == 1 ? paths.iterator().next().toOSString() : paths.size() + " files and folders") + "?"))
            return;
        // Deletion and the workspace refresh run here on the calling thread, unlike EGit, which
        // hands them to a scheduled workspace job.
        try
        {
            for (IPath path : paths)
            {
                File file = path.toFile();
                FileUtils.delete(file, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
                for (IContainer c : ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(file.getParentFile().toURI()))
                    c.refreshLocal(IResource.DEPTH_INFINITE, null);
            }
        }
        catch (IOException | CoreException e)
        {
            MessageDialog.openError(site.getShell(), "Delete", e.getMessage());
        }
    }
}
