/*
 * Stands in for EGit's RepositoriesViewContentProvider: the tree under a repository node, made of
 * the folders and files of its working tree (folders first, then by name; .git left out).
 */
package org.eclipse.egit.ui.internal.repository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNodeType;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class RepositoriesViewContentProvider implements ITreeContentProvider
{
    public Object[] getElements(Object inputElement)
    {
        return getChildren(inputElement);
    }

    public Object[] getChildren(Object parentElement)
    {
        if (!(parentElement instanceof RepositoryTreeNode))
            return new Object[0];
        RepositoryTreeNode<?> node = (RepositoryTreeNode<?>) parentElement;
        File dir;
        // A non-bare repository lists its working tree's folders and files directly under its
        // node, unlike EGit, which groups them under a Working Tree node beside Branches, Tags and
        // Remotes; a bare repository has no children here.
        if (node.getType() == RepositoryTreeNodeType.REPO && !node.getRepository().isBare())
            dir = node.getRepository().getWorkTree();
        else if (node.getType() == RepositoryTreeNodeType.FOLDER)
            dir = (File) node.getObject();
        else
            return new Object[0];
        File[] files = dir.listFiles();
        if (files == null)
            return new Object[0];
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        List<Object> children = new ArrayList<Object>();
        for (File f : files)
        {
            if (!f.getName().equals(".git"))
                children.add(new RepositoryTreeNode<File>(node, f.isDirectory() ? RepositoryTreeNodeType.FOLDER
                        : RepositoryTreeNodeType.FILE, node.getRepository(), f));
        }
        return children.toArray();
    }

    public Object getParent(Object element)
    {
        return element instanceof RepositoryTreeNode ? ((RepositoryTreeNode<?>) element).getParent() : null;
    }

    public boolean hasChildren(Object element)
    {
        return getChildren(element).length > 0;
    }
}
