/*
 * The application container (APaaS) service: Activate makes its server through the apaas bundle,
 * which the Cloud view shows in the service's place; Deactivate on the server deletes it.
 */
package oracle.eclipse.tools.cloud.ui.apaas;

import static org.junit.Assert.assertEquals;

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

@RunWith( WorkbenchRunner.class )
public class ApaasServiceTest
{
    private CloudProfileView view;

    @After
    public void removeConnections() throws Exception
    {
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void activateMakesTheServerAndDeactivateDeletesIt() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        CloudConnection connection = Cloud.connect( Cloud.account( "apps=apaas" ) );
        connection.services().fetch();
        ApaasServiceDesc service = (ApaasServiceDesc) connection.services().content().get( 0 );
        view.refresh();
        run( connection, service );
        IServer server = service.server();
        assertEquals( "oracle.cloud.apaas.server", server.getServerType().getId() );
        Ui.waitFor( () -> labels( connection ).equals( List.of( "Applications" ) ) );

        run( connection, server );
        Ui.waitFor( () -> ServerCore.getServers().length == 0 );
        Ui.waitFor( () -> labels( connection ).equals( List.of( "APAAS" ) ) );
    }

    private void run( Object... path )
    {
        Action action = new Action() {};
        ActivateActionDelegate delegate = new ActivateActionDelegate();
        delegate.init( view );
        delegate.selectionChanged( action, new TreeSelection( new TreePath( path ) ) );
        delegate.run( action );
    }

    private List<String> labels( CloudConnection connection )
    {
        view.getViewer().expandAll();
        Ui.settle();
        for ( TreeItem item : view.getViewer().getTree().getItems() )
        {
            if ( item.getData() == connection )
                return Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
        }
        return List.of();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
