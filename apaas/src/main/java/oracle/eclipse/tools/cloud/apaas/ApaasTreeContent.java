/*
 * The Cloud view's tree below an application container service's server: its applications, read
 * through the server's RemoteDataSet (the service's applications fetcher), and under each
 * application its logs and recordings, labelled with their times. Serves as both the content and
 * the label provider of the navigator content this bundle declares.
 */
package oracle.eclipse.tools.cloud.apaas;

import java.util.List;

import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.weblogic.fetch.FetchFailedNode;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;

/**
 * One instance serves as both content and label provider, and getElements hands the input to
 * getChildren, so a server given as the viewer's input shows its applications exactly as it does
 * when expanded.
 */
public class ApaasTreeContent extends LabelProvider implements ITreeContentProvider {
    /**
     * Set by inputChanged; the fetch listener in getChildren refreshes through it, so inputChanged
     * must have run before any server node is expanded.
     */
    private StructuredViewer viewer;

    @Override
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        // The cast requires a StructuredViewer; any other viewer makes it throw
        // ClassCastException.
        viewer = (StructuredViewer) v;
    }

    @Override
    public Object[] getElements(Object input) {
        return getChildren(input);
    }

    @Override
    public Object[] getChildren(Object element) {
        if (element instanceof Application) {
            // An application's children are its logs and recordings, in the order the Application
            // constructor met them in its answer map.
            return ((Application) element).files().toArray();
        }
        // Null for anything that is not an application container server, or that has no
        // applications fetcher, and such an element gets no children.
        final RemoteData<?> apps = applications(element);
        if (apps == null) {
            return new Object[0];
        } else if (apps.available()) {
            // The fetcher's content is cast to List, so that fetcher must hold a list of
            // applications.
            return ((List<?>) apps.content()).toArray();
        } else if (apps.fetchFailed()) {
            // A failed fetch shows one failure node instead of an empty tree, and no new fetch is
            // started here.
            return new Object[] { FetchFailedNode.INSTANCE };
        }
        // The server is refreshed once the fetch ends, which calls this again.
        apps.attach(new Listener() {
            @Override
            public void handle(Event event) {
                // Detaching on the first event makes each listener fire once, so repeated
                // expansions during a fetch do not pile up refreshes.
                apps.detach(this);
                // The event may arrive on the fetch's own thread, and SWT widgets may only be
                // touched on the display thread, so the refresh is queued there.
                viewer.getControl().getDisplay().asyncExec(() -> viewer.refresh(element));
            }
        });
        apps.fetch(true, null);
        // The placeholder stands until the refresh calls getChildren again with the data
        // available.
        return new Object[] { FetchingRemoteDataNode.INSTANCE };
    }

    /**
     * The applications fetcher of an application container's server, else null.
     */
    private static RemoteData<?> applications(Object element) {
        // The null check on the server type comes first, so getId is never called on a server
        // without a type.
        if (!(element instanceof IServer) || ((IServer) element).getServerType() == null
            || !ApaasServiceDesc.SERVER_TYPE_ID.equals(((IServer) element).getServerType().getId())) {
            return null;
        }
        // Only the first entry of the adapted set is used as the applications fetcher.
        RemoteDataSet set = (RemoteDataSet) Platform.getAdapterManager().loadAdapter(element,
            RemoteDataSet.class.getName());
        return set == null || set.isEmpty() ? null : set.iterator().next();
    }

    @Override
    public Object getParent(Object element) {
        // Parents are known only for logs, which include recordings since Recording extends Log;
        // applications and placeholder nodes return null.
        return element instanceof Log ? ((Log) element).application() : null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // A matching server claims children before anything is fetched, so the viewer offers to
        // expand it, and expanding it starts the fetch.
        return element instanceof Application ? !((Application) element).files().isEmpty()
            : applications(element) != null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof Application) {
            return ((Application) element).getName();
        } else if (element instanceof Log) {
            // The name and the time are joined with two spaces.
            return ((Log) element).getName() + "  " + ((Log) element).getLastModifiedTime();
        }
        return null;
    }

    @Override
    public Image getImage(Object element) {
        // Recordings get the file image too, because they are Logs.
        String image = element instanceof Application ? ISharedImages.IMG_OBJ_ELEMENT
            : element instanceof Log ? ISharedImages.IMG_OBJ_FILE : null;
        return image == null ? null : PlatformUI.getWorkbench().getSharedImages().getImage(image);
    }
}
