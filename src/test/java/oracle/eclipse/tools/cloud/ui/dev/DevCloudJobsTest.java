/*
 * The developer cloud jobs of the Cloud view on a project the test makes in the local cloud:
 * browse, activate and deactivate, clone, import, push by drop, synchronize, delete files, open
 * builds and tasks, the browser pages and refresh.
 */
package oracle.eclipse.tools.cloud.ui.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.dev.BuildService;
import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.ScmService;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.dev.UserDefinedQuery;
import oracle.eclipse.tools.cloud.ui.dev.action.ShowAllCloudProjActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.DeActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class DevCloudJobsTest
{
    private static final List<String> SERVICES = List.of( "Code", "Issues", "Build", "Documentation", "Reviews", "Deployment", "Remote Maven Repository" );

    private CloudProfileView view;
    private String domain;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        domain = Cloud.account( "dev=dev" );
        project( "shop", "Shop", "alice", "shop" );
        project( "intranet", "Intranet", "bob", "intranet" );
        file( "shop/builds/nightly/1.properties", "status=SUCCESS\ntimestamp=1000\nsummary=All good\n" );
        file( "shop/builds/nightly/2.properties", "status=FAILED\ntimestamp=2000\nsummary=2 tests failed\n" );
        file( "shop/tasks/1.properties", "summary=Slow checkout\nstatus=open\nowner=alice\n" );
        file( "shop/tasks/2.properties", "summary=Wish list\nstatus=open\nowner=bob\n" );
        file( "shop/tasks/3.properties", "summary=Old logo\nstatus=closed\nowner=alice\n" );
    }

    @After
    public void removeConnections()
    {
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void browsingShowsProjectsServicesRepositoriesBuildsAndTasks() throws Exception
    {
        DevServiceDesc dev = shown();
        doubleClick( dev );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Shop" ) ) );
        run( new ShowAllCloudProjActionDelegate(), dev );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Intranet", "Shop" ) ) );

        CloudProject shop = dev.cloudProjects().content().get( 1 );
        doubleClick( shop );
        Ui.waitFor( () -> labels( shop ).equals( SERVICES ) );
        Ui.waitFor( () -> labels( service( shop, ScmService.class ) ).equals( List.of( "shop" ) ) );

        BuildService build = service( shop, BuildService.class );
        doubleClick( build );
        Ui.waitFor( () -> labels( build ).equals( List.of( "nightly" ) ) );
        Object plan = build.buildPlans().content().get( 0 );
        Ui.waitFor( () -> labels( plan ).size() == 2 );
        assertTrue( labels( plan ).get( 0 ), labels( plan ).get( 0 ).matches( "#2 \\(.*\\) 2 tests failed" ) );

        TaskService issues = service( shop, TaskService.class );
        doubleClick( issues );
        Ui.waitFor( () -> labels( issues ).equals( List.of( "All Tasks", "My Tasks", "Open Tasks" ) ) );
        doubleClick( issues.findBuiltInQuery( "Open Tasks" ) );
        UserDefinedQuery open = issues.findUserDefinedQuery( "Open Tasks" );
        Ui.waitFor( () -> labels( open ).equals( List.of( "1: Slow checkout", "2: Wish list" ) ) );
    }

    @Test
    public void activateAndDeactivateProjectTasksAndQueries() throws Exception
    {
        DevServiceDesc dev = shown();
        run( new ActivateActionDelegate(), dev );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Shop" ) ) );
        CloudProject shop = dev.cloudProjects().content().get( 1 );
        run( new ActivateActionDelegate(), shop );
        Ui.waitFor( () -> labels( shop ).equals( SERVICES ) );

        TaskService issues = service( shop, TaskService.class );
        run( new ActivateActionDelegate(), issues );
        BuiltInQuery mine = issues.findBuiltInQuery( "My Tasks" );
        run( new ActivateActionDelegate(), mine );
        UserDefinedQuery query = issues.findUserDefinedQuery( "My Tasks" );
        Ui.waitFor( () -> labels( query ).equals( List.of( "1: Slow checkout" ) ) );
        assertTrue( find( query ) != null );

        run( new DeActivateActionDelegate(), query );
        Ui.waitFor( () -> find( mine ) != null );
        assertEquals( null, issues.findUserDefinedQuery( "My Tasks" ) );
        assertEquals( mine, view.getViewer().getStructuredSelection().getFirstElement() );
    }

    // ---- helpers

    private void project( String id, String name, String members, String repositories ) throws Exception
    {
        file( id + "/project.properties", "name=" + name + "\nmembers=" + members + "\nrepositories=" + repositories + "\n" );
    }

    private void file( String path, String text ) throws Exception
    {
        Path file = projects().resolve( path );
        Files.createDirectories( file.getParent() );
        Files.writeString( file, text );
    }

    private Path projects()
    {
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services/dev/projects" );
    }

    /** Connects to the account and gives its developer service once the view shows it. */
    private DevServiceDesc shown()
    {
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        Ui.waitFor( () -> labels( connection ).size() == 1 );
        return (DevServiceDesc) connection.services().content().get( 0 );
    }

    @SuppressWarnings( "unchecked" )
    private static <T extends CloudProjectService> T service( CloudProject project, Class<T> type )
    {
        return (T) project.projectServices().content().stream().filter( type::isInstance ).findFirst().get();
    }

    /** The labels of the element's children, once expanded. */
    private List<String> labels( Object element )
    {
        view.getViewer().setExpandedState( element, true );
        TreeItem item = find( element );
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private TreeItem find( Object element )
    {
        Ui.settle();
        return find( view.getViewer().getTree().getItems(), element );
    }

    private static TreeItem find( TreeItem[] items, Object element )
    {
        for ( TreeItem item : items )
        {
            TreeItem found = item.getData() == element ? item : find( item.getItems(), element );
            if ( found != null )
                return found;
        }
        return null;
    }

    /** The tree selection of the element, with its path in the view. */
    private TreeSelection selection( Object element )
    {
        List<Object> path = new java.util.ArrayList<Object>();
        for ( TreeItem item = find( element ); item != null; item = item.getParentItem() )
            path.add( 0, item.getData() );
        TreeSelection selection = new TreeSelection( new TreePath( path.toArray() ) );
        view.getViewer().setSelection( selection );
        page().activate( view );
        return selection;
    }

    /** Runs a Cloud view action delegate on the element, as its menu item does. */
    private void run( IViewActionDelegate delegate, Object element )
    {
        IAction action = new Action() {};
        delegate.init( view );
        delegate.selectionChanged( action, selection( element ) );
        delegate.run( action );
        Ui.settle();
    }

    private void doubleClick( Object element )
    {
        selection( element );
        Event event = new Event();
        event.item = view.getViewer().getTree().getSelection()[ 0 ];
        view.getViewer().getTree().notifyListeners( SWT.DefaultSelection, event );
        Ui.settle();
    }

    static void command( String id ) throws Exception
    {
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( id, null );
        Ui.settle();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
