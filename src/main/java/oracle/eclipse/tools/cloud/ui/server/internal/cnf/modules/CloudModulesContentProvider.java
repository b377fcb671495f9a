/*
 * Builds the navigator tree of a started cloud server: a shared-libraries node first, then the
 * deployed modules. Both lists are remote data loaded lazily. When a list is not yet available,
 * getChildren starts a fetch and returns a placeholder node. A listener, created once per
 * provider, then refreshes the server or the library root on the UI thread. getElements reuses
 * getChildren, and dispose detaches both listeners from every cloud runtime.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.cnf.modules;

import java.util.List;

import oracle.eclipse.tools.cloud.CloudModules;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibraries;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.modules.JavaEEModule;
import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.Listener;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.internal.viewers.BaseContentProvider;

@SuppressWarnings("restriction")
public class CloudModulesContentProvider extends BaseContentProvider implements ITreeContentProvider {

	private CommonViewer viewer;
	/**
	 * Both listeners are created on first need and reused, so dispose has a single instance of
	 * each to detach.
	 */
	private Listener cloudModuleListener;
	private Listener cloudShareLibsListener;

	@Override
	public void inputChanged(final Viewer v, Object oldInput, Object newInput) {
		viewer = (CommonViewer) v;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IServer) {
			IServer server = (IServer) parentElement;
			if (server.getServerState() == IServer.STATE_STARTED) {
				// crt is used without a null check; a server whose runtime does not adapt to
				// OracleCloudRuntime fails below once cloudServer is non-null.
				OracleCloudRuntime crt = server.getRuntime().getAdapter(OracleCloudRuntime.class);
				OracleCloudServer cloudServer = (OracleCloudServer) server.loadAdapter(OracleCloudServer.class, new NullProgressMonitor());
				if (cloudServer != null) {
					CloudModules cms = crt.getModules();
					if (cloudModuleListener == null) {
						cloudModuleListener = new FilteredListener<RemoteData.ContentEvent>() {

							@Override
							protected void handleTypedEvent(RemoteData.ContentEvent event) {
								// The refresh targets the server owning the module list, so its
								// whole subtree, libraries node included, is reloaded.
								final IServer server = ((CloudModules) event.data()).server();
								// If the view has already closed, the event is dropped.
								if (viewer.getControl().isDisposed()) {
									return;
								}
								viewer.getControl().getDisplay().asyncExec(new Runnable() {

									@Override
									public void run() {
										viewer.refresh(server);
									}
								});
							}
						};
					}
					// The listener is attached before checking availability, so a fetch started
					// below reports back to it.
					cms.attach(cloudModuleListener);

					if (!cms.available()) {
						cms.fetch(true, null);
						// The shared-libraries node stays visible while the module list is still
						// loading.
						return new Object[] { crt.getSharedLibraries(), FetchingRemoteDataNode.INSTANCE };
					}

					List<Object> modules = cms.content();
					// Slot 0 holds the libraries node and the modules follow, shifted by one; for
					// example, 3 modules give an array of 4, with modules 0 to 2 at indexes 1 to
					// 3.
					Object[] children = new Object[modules.size() + 1];
					children[0] = crt.getSharedLibraries();
					for (int i = 1, n = children.length; i < n; i++) {
						children[i] = modules.get(i - 1);
					}
					return children;
				}
			}
		} else if (parentElement instanceof CloudSharedLibraries) {
			CloudSharedLibraries sharedLibs = (CloudSharedLibraries) parentElement;
			
			if (cloudShareLibsListener == null) {
				cloudShareLibsListener = new FilteredListener<RemoteData.ContentEvent>() {

					@Override
					protected void handleTypedEvent(RemoteData.ContentEvent event) {
						final CloudSharedLibraries libRoot = (CloudSharedLibraries) event.data();
						viewer.getControl().getDisplay().asyncExec(new Runnable() {

							@Override
							public void run() {
								// The view may have closed since the fetch began.
								if (!viewer.getControl().isDisposed()) {
									viewer.refresh(libRoot);
								}
							}
						});
					}
				};
			}
			// Same lazy pattern as the module list: attach the listener, fetch if needed, and show
			// a placeholder until the content event arrives.
			sharedLibs.attach(cloudShareLibsListener);
			if(!sharedLibs.available()) {
				sharedLibs.fetch(true, null);
				return new Object[] {FetchingRemoteDataNode.INSTANCE};
			}
			
			// This line is reached only once the fetched library list is available.
			return sharedLibs.content().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof CloudSharedLibraries) {
			CloudSharedLibraries libRoot = (CloudSharedLibraries) element;
			return libRoot.server();
		} else if (element instanceof CloudSharedLibrary) {
			CloudSharedLibrary lib = (CloudSharedLibrary) element;
			return lib.libraries();
		} else if (element instanceof JavaEEModule) {
			// Modules report their own server as their parent.
			PublishedModule module = (PublishedModule) element;
			return module.server();
		}

		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Servers always report children, even when stopped, although getChildren returns an empty
		// array for them then.
		if (element instanceof IServer) {
			return true;
		}
		
		if (element instanceof CloudSharedLibraries) {
			return true;
		}
		
		if (element instanceof CloudSharedLibrary) {
			return false;
		}
		
		if (element instanceof PublishedModule) {
			return false;
		}
		
		return false;
	}

	@Override
	public Object[] getElements(Object parentElement) {
		// The input's children serve as the top-level elements, so a server given as input shows
		// the libraries node and its modules directly.
		return getChildren(parentElement);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Which lists the listeners were attached to is not tracked, so both listeners are
		// detached from every cloud runtime's lists.
		for (IRuntime rt : ServerCore.getRuntimes()) {
			OracleCloudRuntime crt = rt.getAdapter(OracleCloudRuntime.class);
			if (crt != null) {
				if (cloudModuleListener != null) {
					crt.getModules().detach(cloudModuleListener);
				}
				if (cloudShareLibsListener != null) {
					crt.getSharedLibraries().detach(cloudShareLibsListener);
				}
			}
		}
	}
}
