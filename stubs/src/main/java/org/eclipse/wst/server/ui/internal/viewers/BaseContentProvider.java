// Stands in for WTP's org.eclipse.wst.server.ui.internal.viewers.BaseContentProvider: a content provider base.
package org.eclipse.wst.server.ui.internal.viewers;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public abstract class BaseContentProvider implements IStructuredContentProvider
{
    public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
    {
    }

    public void dispose()
    {
    }
}
