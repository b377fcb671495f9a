// Stands in for DTP's VirtualNode: a grouping node of the database explorer, known by its group id.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

public abstract class VirtualNode
{
    public abstract String getGroupID();
}
