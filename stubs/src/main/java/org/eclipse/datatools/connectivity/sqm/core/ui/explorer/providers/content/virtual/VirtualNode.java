// Stands in for DTP's VirtualNode: a grouping node of the database explorer, known by its group id.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

public class VirtualNode
{
    private final String groupId;

    public VirtualNode( String groupId )
    {
        this.groupId = groupId;
    }

    public String getGroupID()
    {
        return this.groupId;
    }
}
