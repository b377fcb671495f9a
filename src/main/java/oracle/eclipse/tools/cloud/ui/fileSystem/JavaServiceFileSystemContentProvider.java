/*
 * Supplies the tree of a cloud server's remote file system to a common navigator viewer. A started
 * server yields its runtime's file system root, and folders yield their members. Members load
 * lazily: the first request starts a fetch and shows a placeholder node, and a shared listener
 * refreshes that folder on the display thread once the fetch succeeds or fails. dispose walks
 * every cloud server's file system to detach that listener from each folder it can reach.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.JavaServiceFolder;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServerBehaviour;
import oracle.eclipse.tools.weblogic.fetch.FetchFailedNode;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public final class JavaServiceFileSystemContentProvider

    implements ITreeContentProvider

{
    /**
     * Captured in inputChanged; the listener needs it to refresh folders.
     */
    private CommonViewer viewer;

    private Listener folderMembersListener = new FilteredListener<RemoteData.Event>()
    {
        @Override
        protected void handleTypedEvent( final RemoteData.Event event )
        {
            // Other RemoteData events are ignored, so only a finished fetch or a failed one causes
            // a refresh.
            if( event instanceof RemoteData.ContentEvent || event instanceof RemoteData.FetchFailedEvent )
            {
                final FolderFacade folder = ( (FolderFacade.Members) event.data() ).folder();

                // SWT viewer calls must run on the display thread, so the refresh is posted there
                // instead of running on the thread that fired the event.
                JavaServiceFileSystemContentProvider.this.viewer.getControl().getDisplay().asyncExec( new Runnable()
                {
                    public void run()
                    {
                        // The view may have closed since the fetch began.
                        if( ! JavaServiceFileSystemContentProvider.this.viewer.getControl().isDisposed() )
                        {
                            JavaServiceFileSystemContentProvider.this.viewer.refresh( folder );
                        }
                    }
                } );
            }
        }
    };

    public JavaServiceFileSystemContentProvider()
    {
        // No-op
    }

    @Override
    public void inputChanged( final Viewer v,

                              final Object oldInput,
                              final Object newInput )
    {
        // The viewer must be a CommonViewer, because the cast fails for any other type.
        this.viewer = (CommonViewer) v;
    }

    @Override
    public Object[] getElements( final Object input )
    {
        // The input itself is the single root element.
        return new Object[] { input };
    }

    @Override
    public Object[] getChildren( final Object element )
    {
        if( element instanceof IServer )
        {
            final IServer server = (IServer) element;

            // The server's behaviour adapter is loaded before the state is checked.
            server.loadAdapter( OracleCloudServerBehaviour.class, new NullProgressMonitor() );

            // Any server state other than STATE_STARTED yields no children.
            if( server.getServerState() != IServer.STATE_STARTED )
            {
                return new Object[ 0 ];
            }

            final OracleCloudRuntime crt = server.getRuntime().getAdapter( OracleCloudRuntime.class );

            if( crt != null )
            {
                return new Object[] {crt.getFileSystem()};
            }
        }
        else if( element instanceof JavaServiceFolder )
        {
            final JavaServiceFolder folder = (JavaServiceFolder) element;

            // The listener is attached on every call, so it is in place before a fetch can
            // complete.
            folder.members().attach( this.folderMembersListener );

            if( folder.members().available() )
            {
                // Once members are available, they become the children directly.
                return folder.members().content().toArray();
            }
            else if( folder.members().fetchFailed() )
            {
                return new Object[] { FetchFailedNode.INSTANCE };
            }
            else
            {
                // The fetch runs in the background. When it ends, the listener refreshes this
                // folder, and getChildren runs again and reaches one of the two branches above.
                folder.members().fetch( true,
                                        null );

                return new Object[] { FetchingRemoteDataNode.INSTANCE };
            }
        }

        return new Object[ 0 ];
    }

    @Override
    public Object getParent( final Object element )
    {
        if( element instanceof ResourceFacade )
        {
            return ( (ResourceFacade) element ).parent();
        }

        return null;
    }

    @Override
    public boolean hasChildren( final Object element )
    {
        // Only folders report children, so a folder can be expanded before its members are
        // fetched.
        return element instanceof JavaServiceFolder;
    }

    @Override
    public void dispose()
    {
        // Nulling the listener at the end turns any later dispose into a no-op.
        if( this.folderMembersListener != null )
        {
            for( IServer server : ServerCore.getServers() )
            {
                final OracleCloudRuntime crt = server.getRuntime() == null ? null : server.getRuntime().getAdapter( OracleCloudRuntime.class );

                if( crt != null )
                {
                    detach( crt.getFileSystem() );
                }
            }

            this.folderMembersListener = null;
        }
    }

    private void detach( final ResourceFacade res )
    {
        // The listener is detached from every folder reached, fetched or not; recursion enters
        // only folders whose members were fetched, and plain files end the walk.
        if( res instanceof JavaServiceFolder )
        {
            final JavaServiceFolder folder = (JavaServiceFolder) res;

            folder.members().detach( this.folderMembersListener );

            if( folder.members().available() )
            {
                for( ResourceFacade folderMember : folder.members().content() )
                {
                    detach( folderMember );
                }
            }
        }
    }
}
