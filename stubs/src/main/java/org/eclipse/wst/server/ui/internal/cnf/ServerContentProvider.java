// Stands in for WTP's org.eclipse.wst.server.ui.internal.cnf.ServerContentProvider: the saved servers as the
// roots of the Servers view (org.eclipse.wst.server.ui.ServersView), refreshed when servers change.
package org.eclipse.wst.server.ui.internal.cnf;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerEvent;

public class ServerContentProvider implements ITreeContentProvider
{
    public static final Object INITIALIZING = new Object();

    private StructuredViewer viewer;

    private final IServerListener stateListener = new IServerListener()
    {
        public void serverChanged( ServerEvent event )
        {
            refresh( event.getServer() );
        }
    };

    private final IServerLifecycleListener lifecycleListener = new IServerLifecycleListener()
    {
        public void serverAdded( IServer server )
        {
            server.addServerListener( stateListener );
            refresh( null );
        }

        public void serverChanged( IServer server )
        {
            refresh( server );
        }

        public void serverRemoved( IServer server )
        {
            server.removeServerListener( stateListener );
            refresh( null );
        }
    };

    public void inputChanged( Viewer v, Object oldInput, Object newInput )
    {
        if( this.viewer == null && v instanceof StructuredViewer )
        {
            this.viewer = (StructuredViewer) v;
            ServerCore.addServerLifecycleListener( this.lifecycleListener );
            for( IServer s : ServerCore.getServers() )
            {
                s.addServerListener( this.stateListener );
            }
        }
    }

    private void refresh( final Object element )
    {
        final Control control = this.viewer.getControl();
        if( control.isDisposed() )
        {
            return;
        }
        control.getDisplay().asyncExec( new Runnable()
        {
            public void run()
            {
                if( !control.isDisposed() )
                {
                    if( element == null )
                    {
                        viewer.refresh();
                    }
                    else
                    {
                        viewer.refresh( element );
                    }
                }
            }
        } );
    }

    public Object[] getElements( Object input )
    {
        return ServerCore.getServers();
    }

    /**
     * Servers never get children in this stub, unlike WTP, whose Servers view lists each server's
     * modules beneath it, so getParent and hasChildren have nothing to report either.
     */
    public Object[] getChildren( Object element )
    {
        return new Object[ 0 ];
    }

    public Object getParent( Object element )
    {
        return null;
    }

    public boolean hasChildren( Object element )
    {
        return false;
    }

    public void dispose()
    {
        if( this.viewer != null )
        {
            ServerCore.removeServerLifecycleListener( this.lifecycleListener );
            for( IServer s : ServerCore.getServers() )
            {
                s.removeServerListener( this.stateListener );
            }
        }
    }
}
