/*
 * Stands in for EGit's RepositoriesViewLabelProvider: names and icons of repository tree nodes. A
 * repository shows its working tree's name and current branch.
 */
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.io.IOException;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.graphics.Image;

public class RepositoriesViewLabelProvider extends LabelProvider
{
    @Override
    public String getText(Object element)
    {
        if (!(element instanceof RepositoryTreeNode))
            return null;
        RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) element;
        if (node.getObject() instanceof File)
            return ((File) node.getObject()).getName();
        Repository repo = node.getRepository();
        String name = repo.isBare() ? repo.getDirectory().getName() : repo.getWorkTree().getName();
        try
        {
            return name + " [" + repo.getBranch() + "]";
        }
        catch (IOException e)
        {
            return name;
        }
    }

    @Override
    public Image getImage(Object element)
    {
        // The icons here are shared workbench images, unlike EGit, which shows its own repository,
        // folder and file icons.
        return element instanceof RepositoryTreeNode ? ((RepositoryTreeNode<?>) element).getType().getIcon() : null;
    }
}
