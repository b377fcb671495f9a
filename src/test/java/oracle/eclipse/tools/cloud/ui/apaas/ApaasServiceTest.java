/*
 * The application container (APaaS) service: Activate makes its server through the apaas bundle,
 * which the Cloud view shows in the service's place; Deactivate on the server deletes it. The
 * server shows the service's applications, each with its logs and recordings, newest first.
 */
package oracle.eclipse.tools.cloud.ui.apaas;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;
import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Both tests run the view's Activate delegate against tree paths through a CloudConnection and
 * poll the tree with Ui.waitFor, since the view updates after the action returns.
 */
@RunWith( WorkbenchRunner.class )
public class ApaasServiceTest
{
    /**
     * Opened by each test and hidden after it; the label helpers read its viewer.
     */
    private CloudProfileView view;

    @After
    public void removeConnections() throws Exception
    {
        // Runs after every test, pass or fail, so later tests start without this test's
        // connections and view.
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void activateMakesTheServerAndDeactivateDeletesIt() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        CloudConnection connection = Cloud.connect( Cloud.account( "apps=apaas" ) );
        connection.services().fetch();
        // The cast expects the first fetched service to be the APaaS one; another type there fails
        // with ClassCastException.
        ApaasServiceDesc service = (ApaasServiceDesc) connection.services().content().get( 0 );
        // The service must be in the view's tree before the delegate runs on a path through it.
        view.refresh();
        run( connection, service );
        IServer server = service.server();
        assertEquals( "oracle.cloud.apaas.server", server.getServerType().getId() );
        Ui.waitFor( () -> labels( connection ).equals( List.of( "Applications" ) ) );

        // Run again with the server as the selected leaf, the same delegate class acts as
        // Deactivate.
        run( connection, server );
        // Both the server registry and the view must settle: no servers left, and the connection
        // shows the service node labelled APAAS again.
        Ui.waitFor( () -> ServerCore.getServers().length == 0 );
        Ui.waitFor( () -> labels( connection ).equals( List.of( "APAAS" ) ) );
    }

    @Test
    public void theServerShowsItsApplicationsWithLogsAndRecordingsNewestFirst() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        String domain = Cloud.account( "apps=apaas" );
        // Each file's time is now plus n minutes: old.log at now, r.jfr at +60 s, new.log at +120
        // s, so newest first gives new.log, r.jfr, old.log.
        long now = System.currentTimeMillis();
        String[] files = { "logs/old.log", "recordings/r.jfr", "logs/new.log" };
        for ( int n = 0; n < files.length; n++ )
        {
            Cloud.file( domain, "apps", "apps/shop/" + files[ n ], "data" );
            // This path must name the file the previous call wrote; otherwise setLastModifiedTime
            // throws NoSuchFileException.
            Files.setLastModifiedTime( Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain,
                "services/apps/apps/shop", files[ n ] ), FileTime.fromMillis( now + n * 60000 ) );
        }
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        ApaasServiceDesc service = (ApaasServiceDesc) connection.services().content().get( 0 );
        view.refresh();
        run( connection, service );
        // service.server() is read inside the wait, after activation has made the server.
        Ui.waitFor( () -> labels( service.server() ).equals( List.of( "shop" ) ) );
        // Takes the first entry of the applications fetcher's content, expected to be shop, and
        // reads the tree children under that object.
        List<String> shop = labels( ( (List<?>) service.getApplicationsFecther().content() ).get( 0 ) );
        // Only the text before the first space of each label is compared, so anything shown after
        // the file name is ignored.
        assertEquals( List.of( "new.log", "r.jfr", "old.log" ), shop.stream().map( l -> l.split( " " )[ 0 ] ).toList() );
    }

    private void run( Object... path )
    {
        // The delegate needs an IAction for selectionChanged and run; a bare Action with no
        // behaviour is enough.
        Action action = new Action() {};
        ActivateActionDelegate delegate = new ActivateActionDelegate();
        delegate.init( view );
        // The selection is the given path, so the delegate sees the last element together with its
        // ancestors.
        delegate.selectionChanged( action, new TreeSelection( new TreePath( path ) ) );
        delegate.run( action );
    }

    private List<String> labels( Object parent )
    {
        // Expanding everything and settling first makes lazily created children exist before they
        // are read.
        view.getViewer().expandAll();
        Ui.settle();
        return labels( view.getViewer().getTree().getItems(), parent );
    }

    private static List<String> labels( TreeItem[] items, Object parent )
    {
        for ( TreeItem item : items )
        {
            // Matches by identity, not equals; a matched item with no children returns an empty
            // list at once.
            if ( item.getData() == parent )
                return Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
            List<String> below = labels( item.getItems(), parent );
            // An empty result from below is treated as not found, so the search goes on to the
            // next sibling.
            if ( !below.isEmpty() )
                return below;
        }
        return List.of();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
