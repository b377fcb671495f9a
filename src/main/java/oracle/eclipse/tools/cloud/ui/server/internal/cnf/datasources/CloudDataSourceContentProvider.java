/*
 * Supplies the data-source tree under a cloud server in a navigator view. A started or starting
 * server gets one child, its cloud runtime's data-source root. That root's content is remote: on
 * first expansion without data, the provider attaches a listener, starts a fetch and shows a
 * placeholder node. When the content event arrives, the listener refreshes the root on the UI
 * thread, and the next getChildren call returns the fetched data sources. dispose detaches the
 * listener from every cloud runtime's root.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.cnf.datasources;

import oracle.eclipse.tools.cloud.java.JavaServiceDataSource;
import oracle.eclipse.tools.cloud.java.JavaServiceDataSources;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.ui.server.internal.cnf.datasources.DataSourcesContentProvider;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

@SuppressWarnings("restriction")
public class CloudDataSourceContentProvider extends DataSourcesContentProvider {

	private CommonViewer viewer;

	/**
	 * One listener serves every data-source root. Refresh is posted through asyncExec because the
	 * content event may arrive off the UI thread.
	 */
	private Listener dataSourceFetcherListener = new FilteredListener<RemoteData.ContentEvent>() {

		@Override
		protected void handleTypedEvent(RemoteData.ContentEvent event) {
			final JavaServiceDataSources datasources = (JavaServiceDataSources) event.data();
			viewer.getControl().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					viewer.refresh(datasources);
				}
			});

		}
	};

	@Override
	public void inputChanged(final Viewer v, Object oldInput, Object newInput) {
		// The viewer must be stored here, before any fetch completes, because the listener
		// refreshes through it.
		viewer = (CommonViewer) v;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input object itself is the single top-level element.
		return new Object[] { inputElement };
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IServer) {
			IServer server = (IServer) parentElement;
			// Only started or starting servers get children; a stopped server or one in any other
			// state shows nothing.
			if (server.getServerState() != IServer.STATE_STOPPED) {
				if (server.getServerState() == IServer.STATE_STARTED || server.getServerState() == IServer.STATE_STARTING) {
					OracleCloudRuntime crt = server.getRuntime().getAdapter(OracleCloudRuntime.class);
					if (crt != null) {
						return new Object[] { crt.getDataSourceRoot() };
					}
				}
			}
		} else if (parentElement instanceof JavaServiceDataSources) {
			JavaServiceDataSources datasources = (JavaServiceDataSources) parentElement;
			if (datasources.available()) {
				return datasources.content().toArray();
			} else {
				// The listener is attached before the fetch starts, so the completion event
				// reaches it and replaces the placeholder.
				datasources.attach(dataSourceFetcherListener);
				datasources.fetch(true, null);
				return new Object[] { FetchingRemoteDataNode.INSTANCE };
			}
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof JavaServiceDataSource) {
			JavaServiceDataSource dataSource = (JavaServiceDataSource) element;
			return dataSource.getParent();
		} else if (element instanceof JavaServiceDataSources) {
			JavaServiceDataSources root = (JavaServiceDataSources) element;
			return root.getServer();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Only data-source roots report children here, even though getChildren also answers for
		// servers.
		if (element instanceof JavaServiceDataSources) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		// The provider does not track which roots it attached to, so it detaches from the root of
		// every cloud runtime.
		if (dataSourceFetcherListener != null) {
			for (IRuntime rt : ServerCore.getRuntimes()) {
				OracleCloudRuntime crt = rt.getAdapter(OracleCloudRuntime.class);
				if (crt != null) {
					crt.getDataSourceRoot().detach(dataSourceFetcherListener);
				}
			}
		}
	}
}
