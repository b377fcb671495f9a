/*
 * Stands in for EGit's RepositoryTreeNodeType: the kinds of node in a repository tree, with their
 * icons.
 */
package org.eclipse.egit.ui.internal.repository.tree;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public enum RepositoryTreeNodeType
{
    REPO(ISharedImages.IMG_ETOOL_HOME_NAV), FOLDER(ISharedImages.IMG_OBJ_FOLDER), FILE(ISharedImages.IMG_OBJ_FILE);

    private final String imageKey;

    private RepositoryTreeNodeType(String imageKey)
    {
        this.imageKey = imageKey;
    }

    /** A shared workbench image; callers must not dispose it. */
    public Image getIcon()
    {
        return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
    }
}
