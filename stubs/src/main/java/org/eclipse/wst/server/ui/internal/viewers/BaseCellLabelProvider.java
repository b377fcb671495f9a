// Stands in for WTP's org.eclipse.wst.server.ui.internal.viewers.BaseCellLabelProvider: a label provider base
// whose subclasses give the text and image of a tree or table cell.
package org.eclipse.wst.server.ui.internal.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;

public abstract class BaseCellLabelProvider extends ColumnLabelProvider implements ITableLabelProvider
{
}
