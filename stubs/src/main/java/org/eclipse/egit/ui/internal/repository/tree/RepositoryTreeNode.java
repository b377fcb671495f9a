/*
 * Stands in for EGit's RepositoryTreeNode: a node of a repository tree, holding its type, its
 * repository and the object it shows (the Repository, or a java.io.File for folders and files).
 */
package org.eclipse.egit.ui.internal.repository.tree;

import java.util.Objects;

import org.eclipse.jgit.lib.Repository;

public class RepositoryTreeNode<T>
{
    private final RepositoryTreeNode<?> parent;
    private final RepositoryTreeNodeType type;
    private final Repository repository;
    private final T object;

    public RepositoryTreeNode(RepositoryTreeNode<?> parent, RepositoryTreeNodeType type, Repository repository, T treeObject)
    {
        this.parent = parent;
        this.type = type;
        this.repository = repository;
        this.object = treeObject;
    }

    public RepositoryTreeNode<?> getParent()
    {
        return parent;
    }

    public RepositoryTreeNodeType getType()
    {
        return type;
    }

    public Repository getRepository()
    {
        return repository;
    }

    public T getObject()
    {
        return object;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != getClass())
            return false;
        RepositoryTreeNode<?> other = (RepositoryTreeNode<?>) obj;
        return type == other.type && repository.getDirectory().equals(other.repository.getDirectory())
                && (object instanceof Repository || Objects.equals(object, other.object));
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(type, repository.getDirectory(), object instanceof Repository ? null : object);
    }
}
