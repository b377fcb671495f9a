// Stands in for WTP's label of a server in the Servers view: its name and state.
package org.eclipse.wst.server.ui.internal.cnf;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;

public class ServerLabelProvider extends LabelProvider
{
    private static final String[] STATES = { "", "Starting", "Started", "Stopping", "Stopped" };

    @Override
    public String getText( Object element )
    {
        if( element instanceof IServer )
        {
            final IServer server = (IServer) element;
            final String state = STATES[ server.getServerState() ];
            return state.length() == 0 ? server.getName() : server.getName() + "  [" + state + "]";
        }
        return null;
    }

    @Override
    public Image getImage( Object element )
    {
        // Every server gets the workbench's generic element image here, unlike WTP, which shows
        // the icon of the server's type.
        return element instanceof IServer ? PlatformUI.getWorkbench().getSharedImages().getImage( ISharedImages.IMG_OBJ_ELEMENT ) : null;
    }
}
