/*
 * Supplies the cloud view tree: ROOT_NODE yields the known cloud connections, a connection yields
 * its services, and servers are leaves. Service lists are remote data fetched lazily. The first
 * expansion starts a fetch and shows a placeholder, and a shared content listener attached to
 * every connection's services refreshes that connection once data arrives. Services backed by a
 * server are replaced by the IServer itself, so server nodes appear in place of their descriptors.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.Collections;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudServices;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;
import oracle.eclipse.tools.weblogic.fetch.FetchFailedNode;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.ServerWorkingCopy;
import org.eclipse.wst.server.ui.internal.viewers.BaseContentProvider;

public class CloudProfileViewContentProvider extends BaseContentProvider implements ITreeContentProvider 
{
	public static final int TIMEOUT = 60;
	public static Object INITIALIZING = new Object();
	private CommonViewer viewer;
	private Listener cloudConnectionServicesListener;
	
	public void inputChanged(Viewer v, Object oldInput, Object newInput) 
	{
		// Kept for the asynchronous refresh in the services content listener.
		viewer = (CommonViewer)v;
	}

	public Object[] getElements(Object element) 
	{
		if ( element == CloudProfileView.ROOT_NODE )
		{
			List<CloudConnection> connections = OracleCloudTools.connections();
			if ( !connections.isEmpty() )
			{
				// The listener is created once and then attached to each connection's services on
				// every call.
				if ( cloudConnectionServicesListener == null )
				{
					cloudConnectionServicesListener = new FilteredListener<RemoteData.ContentEvent>() 
					{
						@Override
						protected void handleTypedEvent(RemoteData.ContentEvent event)
						{
							// The event's data is the CloudServices whose content changed, and the
							// refresh is posted to the UI thread.
							final CloudConnection connection = ((CloudServices)event.data()).connection();
							viewer.getControl().getDisplay().asyncExec(new Runnable() 
							{
								@Override
								public void run() 
								{
									viewer.refresh( connection);
								}
							});
						}
					};
				}
				for ( CloudConnection connection : connections )
				{
					connection.services().attach( cloudConnectionServicesListener );
				}
				return connections.toArray();
			}
		}
		return new Object[0];
	}

	public Object[] getChildren(Object element) 
	{
		if ( element instanceof CloudConnection )
		{
			final CloudConnection cn = (CloudConnection)element;
			final CloudServices services = cn.services();
			// A failed fetch takes precedence over available data, and a new fetch starts only
			// when neither case holds.
			if ( services.fetchFailed() )
			{
				return new Object[] { FetchFailedNode.INSTANCE };
			}
			else if ( services.available() )
			{
				List<?> serviceList = services.content();
				Object[] children = serviceList.toArray();
				// Entries are replaced in the array copy, so the services list itself stays
				// unchanged.
				for ( int n = 0, nn = children.length; n < nn; n++ )
				{
					Object service = children[ n ];
					if ( service instanceof JavaServiceDesc )
					{
						IServer server = ((JavaServiceDesc)service).server();
						if ( server != null )
							children[ n ] = server;
					}
					else if ( service instanceof ApaasServiceDesc )
					{
						IServer server = ((ApaasServiceDesc)service).server();
						if ( server != null )
							children[ n ] = server;
					}
					else if ( service instanceof JaasServiceDesc )
					{
						WeblogicServer wls = ((JaasServiceDesc)service).weblogicServer();
						if ( wls != null )
						{
							IServer server = wls.getServer();
							if ( server instanceof ServerWorkingCopy )
							{
								// A working copy is swapped for its original, so the tree shows
								// the saved server rather than the copy.
								server = ((ServerWorkingCopy)server).getOriginal();								
							}
							children[ n ] = server; 
						}
					}
				}
				return children;
			}
			
			// Assume data has not been fetched
			services.attach( new Listener () 
			{
				public void handle( Event event ) 
				{
					services.detach( this );
					if ( event instanceof RemoteData.FetchFailedEvent )
					{
						CloudProfileView.updateViews( cn );
					}
				}
			} );
			services.fetch( true, null );
			return new Object[] { FetchingRemoteDataNode.INSTANCE };
		}
		else if ( element instanceof IServer )
		{
			// Servers are leaves here, and null stands for no children.
			return null;
		}
		else
		{
			return Collections.emptyList().toArray();
		}
	}

	public Object getParent(Object element) 
	{
		if ( element instanceof CloudConnection )
		{
			// Connections are parented to the workspace root.
			return ResourcesPlugin.getWorkspace().getRoot();
		}
		else if ( element instanceof CloudService )
		{
			return ( (CloudService)element ).connection();
		}
		else if ( element instanceof IServer )
		{
			IServer server = (IServer)element;
			return OracleCloudTools.connection( server );
		}
		return null;
	}

	public boolean hasChildren(Object element) 
	{
		// Only storage, DBaaS and dev services can expand, and only once activated; every element
		// other than a service or the fetching placeholder reports children.
		if ( element instanceof CloudService )
		{
			CloudService svc = (CloudService)element;
			if ( element instanceof StorageServiceDesc || 
				 element instanceof DBaasServiceDesc || 
				 element instanceof DevServiceDesc )
			{
				return svc.isActivated();
			}
			return false;
		}
		else if ( element instanceof FetchingRemoteDataNode )
		{
			return false;
		}
		return true;
	}

	@Override
	public void dispose() 
	{
		// Detaches from the current connections, then clears the field so that a later getElements
		// builds a new listener.
		if ( cloudConnectionServicesListener != null )
		{
			for ( CloudConnection connection : OracleCloudTools.connections() )
			{
				connection.services().detach( cloudConnectionServicesListener );
			}
			cloudConnectionServicesListener = null;
		}
		super.dispose();
	}

}
