/*
 * The Java service's server jobs on accounts of the local cloud: activate and deactivate, browse a
 * started server's modules, shared libraries and data sources, undeploy.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.server.modules.CloudSharedLibrary;
import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Drives the cloud profile view against a local cloud account whose "web" service is Java, through
 * two scenarios: activating and deactivating the service's server, and browsing a started server's
 * modules, shared libraries and data sources and then undeploying them. Before each test the view
 * is shown into the view field, and afterwards every server is deleted, all accounts are removed
 * and the view is hidden. Tree assertions read the viewer through item and labels inside
 * Ui.waitFor conditions. Each dialog is answered by a lambda passed to Ui.onShell before the
 * action that opens it.
 */
@RunWith( WorkbenchRunner.class )
public class JavaServiceServerJobsTest
{
    /**
     * Set by showView before each test and hidden after it; undeploy, run, expanded and item all
     * read this view's viewer.
     */
    private CloudProfileView view;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
    }

    @After
    public void removeServersAndConnections() throws Exception
    {
        // Each server is deleted so that the next test's ServerCore.getServers() length checks and
        // [0] lookups start from an empty list.
        for ( IServer server : ServerCore.getServers() )
            server.delete();
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void activateMakesTheServiceServerAndDeactivateDeletesIt() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        view.getViewer().expandAll();
        // Before activation the connection's only child is labelled "JAVA"; it becomes "web" once
        // activated and goes back to "JAVA" after deactivation.
        Ui.waitFor( () -> labels( item( connection ) ).equals( List.of( "JAVA" ) ) );
        Object service = connection.services().content().get( 0 );

        // The handler is set up before run so it is in place when the activation dialog appears;
        // it points the Java location at the running JVM's java.home.
        Ui.onShell( "Activate Java Cloud Service", shell -> {
            Ui.text( shell, "Java location" ).setText( System.getProperty( "java.home" ) );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        ActivateActionDelegate activate = new ActivateActionDelegate();
        // The arguments form the tree path connection → service, which becomes the delegate's
        // selection.
        run( activate, connection, service );
        Ui.waitFor( () -> labels( item( connection ) ).equals( List.of( "web" ) ) );
        // Activation ends by selecting the new server in the view.
        Ui.waitFor( () -> view.getViewer().getStructuredSelection().getFirstElement() instanceof IServer );
        IServer server = ServerCore.getServers()[ 0 ];
        assertEquals( "oracle.cloud.server", server.getServerType().getId() );
        assertEquals( domain + "-web", server.getName() );
        assertEquals( IServer.STATE_STARTED, server.getServerState() );

        // The same delegate with the server selected instead of the service deactivates: the
        // server is deleted and the connection's child label returns to "JAVA".
        run( new ActivateActionDelegate(), connection, server );
        Ui.waitFor( () -> ServerCore.getServers().length == 0 );
        Ui.waitFor( () -> labels( item( connection ) ).equals( List.of( "JAVA" ) ) );

        // Activating again reuses the service's runtime.
        Ui.onShell( "Activate Java Cloud Service", shell -> Ui.click( Ui.button( shell, "Finish" ) ) );
        run( new ActivateActionDelegate(), connection, service );
        Ui.waitFor( () -> ServerCore.getServers().length == 1 && view.getViewer().getStructuredSelection().getFirstElement() == ServerCore.getServers()[ 0 ] );
        assertEquals( 1, Arrays.stream( ServerCore.getRuntimes() ).filter( r -> r.getName().equals( domain + "-web" ) ).count() );
    }

    @Test
    public void startedServerShowsModulesLibrariesAndDataSourcesAndUndeploys() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        // Files placed in the service before connecting: one application, one shared library whose
        // file name joins name, spec and impl with "~", and one data source.
        Cloud.file( domain, "web", "apps/shop.properties", "urls=http\\://127.0.0.1/shop\n" );
        Cloud.file( domain, "web", "libraries/util~1.0~1.0.1.properties", "name=util\nspec=1.0\nimpl=1.0.1\ntype=jar\nstate=ACTIVE\n" );
        Cloud.file( domain, "web", "datasources/orders.properties", "url=jdbc\\:local\n" );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        // Services are fetched first because content() is read straight away to build the server.
        IServer server = CloudProfileUtils.createServer( connection.services().content().get( 0 ) );
        view.refresh();
        // containsAll is used rather than equals because the server also has other children, such
        // as "Files".
        Ui.waitFor( () -> expanded( server ).containsAll( List.of( "Shared Libraries", "shop", "Data Sources" ) ) );
        TreeItem libraries = Arrays.stream( item( server ).getItems() ).filter( i -> i.getText().equals( "Shared Libraries" ) ).findFirst().get();
        // A library's label is its name followed by (spec, impl), as in "util (1.0, 1.0.1)".
        Ui.waitFor( () -> expanded( libraries.getData() ).equals( List.of( "util (1.0, 1.0.1)" ) ) );
        TreeItem dataSources = Arrays.stream( item( server ).getItems() ).filter( i -> i.getText().equals( "Data Sources" ) ).findFirst().get();
        Ui.waitFor( () -> expanded( dataSources.getData() ).equals( List.of( "orders" ) ) );
        // These files are added after the first listing, so only the refresh command run with the
        // server selected can bring both lists up to two entries.
        Cloud.file( domain, "web", "datasources/hr.properties", "url=jdbc\\:local\n" );
        Cloud.file( domain, "web", "libraries/zip~2.0~2.0.1.properties", "name=zip\nspec=2.0\nimpl=2.0.1\ntype=jar\nstate=ACTIVE\n" );
        view.getViewer().setSelection( new StructuredSelection( server ) );
        Ui.command( view, "org.eclipse.ui.file.refresh" );
        Ui.waitFor( () -> expanded( dataSources.getData() ).size() == 2 && expanded( libraries.getData() ).size() == 2 );

        // The service's folder on the local cloud: the configured local folder, then the domain,
        // then services/web.
        Path service = Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "web" );
        undeploy( Arrays.stream( item( server ).getItems() ).filter( i -> i.getText().equals( "shop" ) ).findFirst().get().getData() );
        Ui.waitFor( () -> !Files.exists( service.resolve( "apps/shop.properties" ) ) );
        // Undeploying a library must remove both its .properties and its .jar.
        undeploy( libraries.getItems()[ 0 ].getData() );
        Ui.waitFor( () -> !Files.exists( service.resolve( "libraries/util~1.0~1.0.1.properties" ) ) );
        assertFalse( Files.exists( service.resolve( "libraries/util~1.0~1.0.1.jar" ) ) );
        // After both undeploys the server still has these three children, in this order, and it
        // still resolves to a connection.
        Ui.waitFor( () -> labels( item( server ) ).equals( List.of( "Data Sources", "Files", "Shared Libraries" ) ) );
        assertNotNull( OracleCloudTools.connection( server ) );
    }

    /**
     * Selects the element and activates the view before running the undeploy command. The
     * confirmation dialog's title depends on whether the element is a shared library. Checked
     * exceptions from executeCommand are rethrown as AssertionError so that the test fails.
     */
    private void undeploy( Object module )
    {
        view.getViewer().setSelection( new StructuredSelection( module ) );
        page().activate( view );
        Ui.onShell( module instanceof CloudSharedLibrary ? "Undeploy shared library" : "Undeploy module", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        try
        {
            PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( "oracle.eclipse.tools.cloud.ui.server.undeployModule", null );
        }
        catch ( Exception e )
        {
            throw new AssertionError( e );
        }
    }

    /**
     * The delegate is given the view, then the selection, then run, in that order. All of the path
     * arguments become one TreePath, root first. The empty Action only serves as the action
     * argument.
     */
    private void run( ActivateActionDelegate delegate, Object... path )
    {
        Action action = new Action() {};
        delegate.init( view );
        delegate.selectionChanged( action, new TreeSelection( new TreePath( path ) ) );
        delegate.run( action );
    }

    /** The labels of the element's children, once the whole tree is expanded. */
    private List<String> expanded( Object element )
    {
        view.getViewer().expandAll();
        return labels( item( element ) );
    }

    /**
     * A null item, meaning the element is not in the tree yet, yields an empty list, so waitFor
     * conditions keep failing until it appears.
     */
    private static List<String> labels( TreeItem item )
    {
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    /**
     * Searches only the top three levels of the tree. Root items are matched by identity, while
     * children and grandchildren are matched with equals. Anything deeper, or not present, gives
     * null.
     */
    private TreeItem item( Object element )
    {
        Ui.settle();
        for ( TreeItem item : view.getViewer().getTree().getItems() )
        {
            if ( item.getData() == element )
                return item;
            for ( TreeItem child : item.getItems() )
            {
                if ( element.equals( child.getData() ) )
                    return child;
                for ( TreeItem grandchild : child.getItems() )
                {
                    if ( element.equals( grandchild.getData() ) )
                        return grandchild;
                }
            }
        }
        return null;
    }

    /**
     * Returns the active window's active page.
     */
    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
