/*
 * The developer cloud jobs of the Cloud view on a project the test makes in the local cloud:
 * browse, activate and deactivate, clone, import, push by drop, synchronize, delete files, open
 * builds and tasks, the browser pages and refresh.
 */
package oracle.eclipse.tools.cloud.ui.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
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
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.ScmService;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.dev.UserDefinedQuery;
import oracle.eclipse.tools.cloud.ui.dev.action.ImportProjectActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.ManageTeamActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.NewCloudProjectActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.ShowAllCloudProjActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.SyncCloudProjectActionDelegate;
import oracle.eclipse.tools.cloud.ui.dev.action.SyncProjectsWithDevCloudAction;
import oracle.eclipse.tools.cloud.ui.dev.view.CloudViewDropAdapterAssistant;
import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.profile.DeActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.OpenInBrowserActionDelegate;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.egit.ui.Activator;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FileUtils;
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

/**
 * Drives the Cloud view as a user would: action delegates given tree selections, double clicks
 * sent as SWT DefaultSelection events, workbench commands by id, and dialogs answered by
 * Ui.onShell or Ui.onNextShell handlers registered before the step that opens them. The cloud's
 * content is files written under the local cloud folder, and Git results are read from the bare
 * repositories there.
 */
@RunWith( WorkbenchRunner.class )
public class DevCloudJobsTest
{
    /**
     * Children expected under an activated cloud project, in this order; the labels helper returns
     * a list, so equals checks the order too.
     */
    private static final List<String> SERVICES = List.of( "Code", "Issues", "Build", "Documentation", "Reviews", "Deployment", "Remote Maven Repository" );

    private CloudProfileView view;
    private String domain;
    /**
     * Set by shown(); later tests look up the cloud project shop in it through DevCloudCore.
     */
    private DevServiceDesc dev;
    private Path clones;

    @Before
    public void showView() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        clones = Files.createTempDirectory( "git" );
        Activator.getDefault().getPreferenceStore().setValue( "default_repository_dir", clones.toString() );
        domain = Cloud.account( "dev=dev" );
        // Project shop has the member alice and the repository shop; intranet has bob and the
        // repository intranet.
        project( "shop", "Shop", "alice", "shop" );
        project( "intranet", "Intranet", "bob", "intranet" );
        // Build 2 has the later timestamp and failed, so it is listed first as "#2 (...) 2 tests
        // failed" and is the one Open shows for the plan.
        file( "shop/builds/nightly/1.properties", "status=SUCCESS\ntimestamp=1000\nsummary=All good\n" );
        file( "shop/builds/nightly/2.properties", "status=FAILED\ntimestamp=2000\nsummary=2 tests failed\n" );
        // Tasks 1 and 2 are open, 3 is closed; alice owns 1 and 3. The tests expect Open Tasks to
        // list 1 and 2, My Tasks only 1, and All Tasks all three.
        file( "shop/tasks/1.properties", "summary=Slow checkout\nstatus=open\nowner=alice\n" );
        file( "shop/tasks/2.properties", "summary=Wish list\nstatus=open\nowner=bob\n" );
        file( "shop/tasks/3.properties", "summary=Old logo\nstatus=closed\nowner=alice\n" );
    }

    @After
    public void removeConnections() throws Exception
    {
        // Hides JavaFX windows left by the browser test; the list is copied because hiding a
        // window removes it from getWindows while the loop runs.
        List.copyOf( javafx.stage.Window.getWindows() ).forEach( javafx.stage.Window::hide );
        Cloud.removeAll();
        page().hideView( view );
        // The first true deletes each project's content on disk, the second forces the delete even
        // if resources are out of sync.
        for ( IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
            p.delete( true, true, null );
        // Removes the clones made under the temporary EGit folder.
        FileUtils.delete( clones.toFile(), FileUtils.RECURSIVE );
    }

    @Test
    public void browsingShowsProjectsServicesRepositoriesBuildsAndTasks() throws Exception
    {
        DevServiceDesc dev = shown();
        doubleClick( dev );
        // A double click fetches the service's projects; before Show All only Shop appears.
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Shop" ) ) );
        run( new ShowAllCloudProjActionDelegate(), dev );
        // After Show All the list holds both projects, Intranet included.
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Intranet", "Shop" ) ) );

        // Index 1 picks Shop, taking content() to be in the order of the labels just checked.
        CloudProject shop = dev.cloudProjects().content().get( 1 );
        doubleClick( shop );
        Ui.waitFor( () -> labels( shop ).equals( SERVICES ) );
        // The Code service lists the project's repository, shop.
        Ui.waitFor( () -> labels( service( shop, ScmService.class ) ).equals( List.of( "shop" ) ) );

        BuildService build = service( shop, BuildService.class );
        doubleClick( build );
        Ui.waitFor( () -> labels( build ).equals( List.of( "nightly" ) ) );
        Object plan = build.buildPlans().content().get( 0 );
        // Nightly has two builds; the first label must be build 2, the newest, with its summary,
        // while the text in parentheses is not checked.
        Ui.waitFor( () -> labels( plan ).size() == 2 );
        assertTrue( labels( plan ).get( 0 ), labels( plan ).get( 0 ).matches( "#2 \\(.*\\) 2 tests failed" ) );

        TaskService issues = service( shop, TaskService.class );
        doubleClick( issues );
        Ui.waitFor( () -> labels( issues ).equals( List.of( "All Tasks", "My Tasks", "Open Tasks" ) ) );
        // Double-clicking a built-in query makes a user-defined query of the same name, which the
        // view then fills with the matching tasks.
        doubleClick( issues.findBuiltInQuery( "Open Tasks" ) );
        UserDefinedQuery open = issues.findUserDefinedQuery( "Open Tasks" );
        Ui.waitFor( () -> labels( open ).equals( List.of( "1: Slow checkout", "2: Wish list" ) ) );
    }

    @Test
    public void activateAndDeactivateProjectTasksAndQueries() throws Exception
    {
        TaskService issues = service( activatedShop(), TaskService.class );
        run( new ActivateActionDelegate(), issues );
        BuiltInQuery mine = issues.findBuiltInQuery( "My Tasks" );
        // Activating the built-in My Tasks query creates the user-defined one, which must list
        // only task 1.
        run( new ActivateActionDelegate(), mine );
        UserDefinedQuery query = issues.findUserDefinedQuery( "My Tasks" );
        Ui.waitFor( () -> labels( query ).equals( List.of( "1: Slow checkout" ) ) );
        // find returns null when the object is not in the tree, so this checks the query node is
        // shown.
        assertTrue( find( query ) != null );

        // Deactivating the user-defined query removes it, puts the built-in query back and selects
        // it in the view.
        run( new DeActivateActionDelegate(), query );
        Ui.waitFor( () -> find( mine ) != null );
        assertEquals( null, issues.findUserDefinedQuery( "My Tasks" ) );
        assertEquals( mine, view.getViewer().getStructuredSelection().getFirstElement() );
    }

    @Test
    public void cloningAnEmptyRepositoryGivesItAFirstCommitThenDeactivateRemovesTheCleanClone() throws Exception
    {
        GitRepoNode repo = repository( activatedShop(), "shop" );
        doubleClick( repo );
        // The empty remote repository gets a first commit with a README.md when cloned; the wait
        // also needs the Projects node under the clone.
        Ui.waitFor( () -> repo.isCloned() && labels( repo.getRepositoryNode() ).containsAll( List.of( "Projects", "README.md" ) ) );
        // head reads the bare repository, so this proves the first commit was pushed, not only
        // made in the clone.
        assertEquals( "Initial commit", head( "shop" ).getFullMessage() );

        File clone = repo.getRepositoryNode().getRepository().getWorkTree();
        Path work = Files.writeString( clone.toPath().resolve( "notes.txt" ), "not committed" );
        // The uncommitted notes.txt makes the work tree dirty; deactivate then keeps the clone and
        // its cloned state.
        run( new DeActivateActionDelegate(), repo.getRepositoryNode() );
        assertTrue( clone.exists() && repo.isCloned() );
        Files.delete( work );
        // With the work tree clean again, deactivate deletes the clone and the view shows the
        // repository node again.
        run( new DeActivateActionDelegate(), repo.getRepositoryNode() );
        Ui.waitFor( () -> !clone.exists() && find( repo ) != null );
    }

    @Test
    public void cloningSeveralBranchesAsksWhichToCloneAndShowsTheProjects() throws Exception
    {
        // The remote gets master and fix, both holding the project app.
        remote( "shop", "fix" );
        GitRepoNode repo = repository( activatedShop(), "shop" );
        // With more than one branch a Clone Git Repository dialog appears; OK accepts its preset
        // choice, which must check out master and still fetch fix.
        Ui.onShell( "Clone Git Repository", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        run( new ActivateActionDelegate(), repo );
        Ui.waitFor( () -> repo.isCloned() && labels( repo.getRepositoryNode() ).containsAll( List.of( "app", "Projects" ) ) );
        Repository clone = repo.getRepositoryNode().getRepository();
        assertEquals( "master", clone.getBranch() );
        assertTrue( clone.findRef( "refs/remotes/origin/fix" ) != null );
        // The Projects node lists the Eclipse projects found in the clone, here app from
        // app/.project.
        assertEquals( List.of( "app" ), labels( child( repo.getRepositoryNode(), "Projects" ) ) );
    }

    @Test
    public void importCreatesTheWorkspaceProjectInTheClone() throws Exception
    {
        remote( "shop" );
        GitRepoNode repo = repository( activatedShop(), "shop" );
        doubleClick( repo );
        Ui.waitFor( repo::isCloned );
        // Import targets the node Projects/app; the check after it requires the workspace project
        // to be opened in place in the clone's work tree.
        run( new ImportProjectActionDelegate(), child( child( repo.getRepositoryNode(), "Projects" ), "app" ) );
        IProject app = ResourcesPlugin.getWorkspace().getRoot().getProject( "app" );
        assertTrue( app.isOpen() );
        assertEquals( new File( repo.getRepositoryNode().getRepository().getWorkTree(), "app" ), app.getLocation().toFile() );
    }

    @Test
    public void droppingAProjectOnARepositoryPushesItAndBindsIt() throws Exception
    {
        IProject web = pushed();
        // This commit message is made by the drop and names the project dropped.
        assertEquals( "Initial commit of project web and dependencies.", head( "shop" ).getFullMessage() );
        // The drop also binds the workspace project to the cloud project id shop.
        assertEquals( "shop", DevCloudCore.findCloudProjectIdFor( web ) );
        // The project has been moved out of the workspace folder; its path ends in /shop/shop/web.
        assertTrue( web.getLocation().toString().endsWith( "/shop/shop/web" ) );
        // TreeWalk.forPath returns null when the path is not in the commit's tree, so non-null
        // proves web/index.html was pushed to master.
        try ( TreeWalk walk = TreeWalk.forPath( bare( "shop" ), "web/index.html", head( "shop" ).getTree() ) )
        {
            assertTrue( walk != null );
        }
    }

    @Test
    public void dropRefusesProjectsAlreadyBoundToACloudProjectAndPushesOthers() throws Exception
    {
        IProject web = pushed();
        IProject other = workspaceProject( "other" );
        // The first service of shop is the Code service and its first repository is shop; the cast
        // fails if the service order changes.
        GitRepoNode repo = ( (ScmService) DevCloudCore.findCloudProjectById( dev, "shop" ).projectServices().content().get( 0 ) ).gitRepos().content().get( 0 );
        CloudViewDropAdapterAssistant assistant = new CloudViewDropAdapterAssistant();
        // A selection holding any project already bound (web) is refused as a whole with
        // CANCEL_STATUS, even though other is unbound.
        assertEquals( Status.CANCEL_STATUS, assistant.validatePluginTransferDrop( new StructuredSelection( new Object[] { other, web } ), repo ) );
        assertTrue( assistant.validatePluginTransferDrop( new StructuredSelection( other ), repo ).isOK() );
        // Finish is pressed on the dialog the drop opens.
        Ui.onNextShell( shell -> Ui.click( Ui.button( shell, "Finish" ) ) );
        // handlePluginTransferDrop starts the push; the wait below covers the binding, which lands
        // later.
        assertTrue( assistant.handlePluginTransferDrop( new StructuredSelection( other ), repo ).isOK() );
        Ui.waitFor( () -> "shop".equals( DevCloudCore.findCloudProjectIdFor( other ) ) );
    }

    @Test
    public void synchronizeCommitsPushesAndMakesTheBuildPlanOfTheBoundProjectsAndOffersToAmendWhenNothingChanged() throws Exception
    {
        IProject web = pushed();
        // Gives synchronize a changed file to commit.
        web.getFile( "index.html" ).setContents( new ByteArrayInputStream( "<p>new</p>".getBytes() ), true, false, null );
        CloudProject shop = DevCloudCore.findCloudProjectById( dev, "shop" );
        BuildService build = service( shop, BuildService.class );
        run( new ActivateActionDelegate(), build );
        Ui.waitFor( () -> labels( build ).equals( List.of( "nightly" ) ) );
        // Answers the synchronize dialog: the commit message, the box that updates the build job
        // for the bound project, then Finish.
        Ui.onNextShell( shell -> {
            Ui.text( shell, "Git commit message" ).setText( "New page" );
            Ui.click( Ui.button( shell, "Update Hudson job" ) );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        run( new SyncCloudProjectActionDelegate(), shop );
        // The new build plan shows as the folder builds/web of project shop in the local cloud.
        Ui.waitFor( () -> head( "shop" ).getFullMessage().equals( "New page" ) && Files.isDirectory( projects().resolve( "shop/builds/web" ) ) );
        RevCommit first = head( "shop" );
        // The Activate delegate toggles: the first run deactivates the build service and the
        // second activates it again, so the view lists its plans anew, web among them.
        run( new ActivateActionDelegate(), build );
        run( new ActivateActionDelegate(), build );
        Ui.waitFor( () -> labels( build ).contains( "web" ) );

        // The same synchronize, started from a workspace project's menu; it is enabled because web
        // is bound.
        SyncProjectsWithDevCloudAction fromExplorer = new SyncProjectsWithDevCloudAction();
        IAction action = new Action() {};
        fromExplorer.selectionChanged( action, new StructuredSelection( web ) );
        assertTrue( action.isEnabled() );
        // Nothing changed since the last commit, so synchronize asks whether to amend; Yes opens
        // the commit dialog with the last message filled in.
        Ui.onShell( "No files to commit", shell -> {
            Ui.click( Ui.button( shell, "Yes" ) );
            Ui.onNextShell( commit -> {
                assertEquals( "New page", Ui.text( commit, "Git commit message" ).getText() );
                Ui.text( commit, "Git commit message" ).setText( "New home page" );
                Ui.click( Ui.button( commit, "Finish" ) );
            } );
        } );
        fromExplorer.run( action );
        Ui.waitFor( () -> head( "shop" ).getFullMessage().equals( "New home page" ) );
        // The amended head shares the first commit's parent, so it replaced that commit instead of
        // adding one on top.
        assertEquals( first.getParent( 0 ), head( "shop" ).getParent( 0 ) );
    }

    @Test
    public void synchronizeShowsThatTheCloudRejectedThePush() throws Exception
    {
        IProject web = pushed();
        Path teammate = Files.createTempDirectory( "work" );
        // A second clone pushes an empty commit, so the workspace clone falls behind and its next
        // push cannot fast-forward.
        try ( Git git = Git.cloneRepository().setURI( bare( "shop" ).getDirectory().toURI().toString() ).setDirectory( teammate.toFile() ).call() )
        {
            git.commit().setAllowEmpty( true ).setMessage( "Teammate's commit" ).call();
            git.push().call();
        }
        FileUtils.delete( teammate.toFile(), FileUtils.RECURSIVE );
        web.getFile( "index.html" ).setContents( new ByteArrayInputStream( "<p>new</p>".getBytes() ), true, false, null );
        // One-element array so the dialog handler's lambda can set the flag.
        boolean[] shown = new boolean[ 1 ];
        // The error dialog synchronize is expected to show; OK closes it so the test can end.
        Ui.onShell( "Problem Occurred", shell -> {
            shown[ 0 ] = true;
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        Ui.onNextShell( shell -> {
            Ui.text( shell, "Git commit message" ).setText( "New page" );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        run( new SyncCloudProjectActionDelegate(), DevCloudCore.findCloudProjectById( dev, "shop" ) );
        Ui.waitFor( () -> shown[ 0 ] );
    }

    @Test
    public void synchronizeIsOfferedOnlyForProjectsBoundToThatCloudProject() throws Exception
    {
        CloudProject shop = activatedShop();
        // Binds another workspace project, with the same connection, to the cloud project id
        // eshop; no project is bound to shop, so synchronize on shop must stay disabled.
        IEclipsePreferences bound = new ProjectScope( workspaceProject( "eshop" ) ).getNode( DevCloudCore.NODE );
        bound.put( DevCloudCore.CONNECTION, shop.getProfile().getId().content() );
        bound.put( DevCloudCore.CLOUD_PROJECT, "eshop" );
        IAction action = new Action() {};
        new SyncCloudProjectActionDelegate().selectionChanged( action, selection( shop ) );
        assertTrue( !action.isEnabled() );
    }

    @Test
    public void deleteRemovesTheFileFromTheClone() throws Exception
    {
        GitRepoNode repo = repository( activatedShop(), "shop" );
        doubleClick( repo );
        Ui.waitFor( repo::isCloned );
        File readme = new File( repo.getRepositoryNode().getRepository().getWorkTree(), "README.md" );
        // The file node is selected and the view activated, so the delete command's handler acts
        // on it.
        selection( child( repo.getRepositoryNode(), "README.md" ) );
        // Confirms the delete dialog the command opens.
        Ui.onShell( "Delete", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
        command( "oracle.eclipse.tools.cloud.ui.deleteFile" );
        assertTrue( !readme.exists() );
        Ui.waitFor( () -> labels( repo.getRepositoryNode() ).equals( List.of( "Projects" ) ) );
    }

    @Test
    public void openShowsTheNewestBuildOfAPlanOrTheSelectedBuildAndDoubleClickATask() throws Exception
    {
        // A plan folder with no builds, for which Open must be disabled.
        Files.createDirectories( projects().resolve( "shop/builds/empty" ) );
        CloudProject shop = activatedShop();
        BuildService build = service( shop, BuildService.class );
        run( new ActivateActionDelegate(), build );
        Object plan = child( build, "nightly" );
        Ui.waitFor( () -> labels( plan ).size() == 2 );
        selection( plan );
        command( "oracle.eclipse.tools.cloud.ui.open" );
        // Open on a plan opens its newest build, 2, per the timestamps written in @Before.
        assertEquals( "nightly #2", page().getActiveEditor().getTitle() );
        selection( child( build, "empty" ) );
        // executeCommand throws NotEnabledException when the command's handler is disabled for the
        // selection.
        assertThrows( NotEnabledException.class, () -> command( "oracle.eclipse.tools.cloud.ui.open" ) );
        // Selects build 1 by its label prefix, so Open shows that build and not the newest.
        selection( Arrays.stream( find( plan ).getItems() ).filter( i -> i.getText().startsWith( "#1 " ) ).findFirst().get().getData() );
        command( "oracle.eclipse.tools.cloud.ui.open" );
        assertEquals( "nightly #1", page().getActiveEditor().getTitle() );

        TaskService issues = service( shop, TaskService.class );
        run( new ActivateActionDelegate(), issues );
        run( new ActivateActionDelegate(), issues.findBuiltInQuery( "All Tasks" ) );
        UserDefinedQuery all = issues.findUserDefinedQuery( "All Tasks" );
        Ui.waitFor( () -> labels( all ).size() == 3 );
        // Double-clicking a task opens an editor titled with the task's label.
        doubleClick( child( all, "1: Slow checkout" ) );
        assertEquals( "1: Slow checkout", page().getActiveEditor().getTitle() );
    }

    @Test
    public void browserActionsOpenTheProjectsPages() throws Exception
    {
        CloudProject shop = activatedShop();
        // Base address of the developer service pages, built from the cloud URL property, the
        // domain and services/dev.
        String dev = System.getProperty( "oracle.eclipse.tools.cloud.url" ) + "/" + domain + "/services/dev";
        // Cloud.browse runs the action and returns the address it opened, compared here with the
        // expected page of each element.
        assertEquals( dev + "/#projects/shop/team", Cloud.browse( () -> run( new ManageTeamActionDelegate(), shop ) ) );
        assertEquals( dev + "#projects/shop", Cloud.browse( () -> run( new OpenInBrowserActionDelegate(), shop ) ) );
        assertEquals( dev + "/#projects/shop/build", Cloud.browse( () -> run( new OpenInBrowserActionDelegate(), service( shop, BuildService.class ) ) ) );
        GitRepoNode repo = repository( shop, "shop" );
        String page = Cloud.browse( () -> run( new OpenInBrowserActionDelegate(), repo ) );
        assertEquals( dev + "/#projects/shop/scm", page );
        // The page must also be served: an HTTP GET on it answers 200.
        HttpURLConnection c = (HttpURLConnection) URI.create( page ).toURL().openConnection();
        assertEquals( 200, c.getResponseCode() );
    }

    /**
     * New project opens the service's page in the JavaFX browser, which signs in on the way; a link
     * to an archive opens in the workbench's browser instead, and the page stays.
     */
    @Test
    public void newProjectSignsInToTheServicesPageInTheJavaFXBrowser() throws Exception
    {
        run( new NewCloudProjectActionDelegate(), shown() );
        // Waits for a JavaFX window whose root is a WebView titled for the domain's dev service,
        // the page reached after sign-in.
        Ui.waitFor( () -> javafx.stage.Window.getWindows().stream().anyMatch( w -> w.getScene().getRoot() instanceof WebView v
            && ( "Service dev of " + domain ).equals( v.getEngine().getTitle() ) ) );
        // Window 0 must be that WebView window; the cast fails otherwise.
        WebEngine engine = ( (WebView) javafx.stage.Window.getWindows().get( 0 ).getScene().getRoot() ).getEngine();
        String page = engine.getLocation();
        // Loading the archive link is handed to the workbench browser, which Cloud.browse reports,
        // and the WebView must end back at the page.
        assertEquals( page + "shop.war", Cloud.browse( () -> engine.load( page + "shop.war" ) ) );
        Ui.waitFor( () -> page.equals( engine.getLocation() ) );
    }

    @Test
    public void refreshShowsAProjectAddedToTheService() throws Exception
    {
        DevServiceDesc dev = shown();
        run( new ActivateActionDelegate(), dev );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Shop" ) ) );
        // Project blog, with no repository, is added after the view has listed the projects.
        project( "blog", "Blog", "alice", "" );
        selection( dev );
        // The workbench Refresh command on the selected service must fetch the list again and show
        // Blog.
        command( "org.eclipse.ui.file.refresh" );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Blog", "Shop" ) ) );
    }

    // ---- helpers

    /** The account's project shop, activated in the view with its services shown. */
    private CloudProject activatedShop()
    {
        DevServiceDesc dev = shown();
        run( new ActivateActionDelegate(), dev );
        Ui.waitFor( () -> labels( dev ).equals( List.of( "Shop" ) ) );
        // content() holds both projects even while the view shows only Shop, and Shop is at index
        // 1.
        CloudProject shop = dev.cloudProjects().content().get( 1 );
        run( new ActivateActionDelegate(), shop );
        Ui.waitFor( () -> labels( shop ).equals( SERVICES ) );
        return shop;
    }

    /** The Git repository of that name of the cloud project, once the view shows it. */
    private GitRepoNode repository( CloudProject project, String name )
    {
        ScmService code = service( project, ScmService.class );
        Ui.waitFor( () -> labels( code ).contains( name ) );
        // get() throws NoSuchElementException if no repository has that label.
        return code.gitRepos().content().stream().filter( r -> r.getLabel().equals( name ) ).findFirst().get();
    }

    /** The data of the element's child with that label. */
    private Object child( Object element, String label )
    {
        // Waiting first makes the child exist in the tree; the match is by label text and the
        // first equal one wins.
        Ui.waitFor( () -> labels( element ).contains( label ) );
        return Arrays.stream( find( element ).getItems() ).filter( i -> i.getText().equals( label ) ).findFirst().get().getData();
    }

    /** A workspace project web (with an index.html) dropped on the empty repository shop, as the view drops it, and pushed. */
    private IProject pushed() throws Exception
    {
        IProject web = workspaceProject( "web" );
        GitRepoNode repo = repository( activatedShop(), "shop" );
        // The handler is registered before the drop opens its dialog, and Finish accepts it.
        Ui.onNextShell( shell -> Ui.click( Ui.button( shell, "Finish" ) ) );
        // Ui.drop runs the drop through the view's CloudViewDropAdapterAssistant and must report
        // success.
        assertTrue( Ui.drop( view.getViewer(), repo, CloudViewDropAdapterAssistant.class, web ) );
        // Push and binding finish after the drop returns: head stays null until master exists in
        // the bare repository.
        Ui.waitFor( () -> head( "shop" ) != null && DevCloudCore.findCloudProjectIdFor( web ) != null );
        return web;
    }

    private static IProject workspaceProject( String name ) throws Exception
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject( name );
        project.create( null );
        project.open( null );
        // Each workspace project gets an index.html, the file the push and synchronize tests check
        // or change.
        project.getFile( "index.html" ).create( new ByteArrayInputStream( "<p>hello</p>".getBytes() ), true, null );
        return project;
    }

    /** Fills the bare repository of that name of project shop with a project app, on master and the other branches. */
    private void remote( String name, String... branches ) throws Exception
    {
        Path work = Files.createTempDirectory( "work" );
        // The .project file makes app an Eclipse project that the Projects node can list and
        // import can open.
        Files.createDirectories( work.resolve( "app" ) );
        Files.writeString( work.resolve( "app/.project" ), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>app</name>"
                + "<comment></comment><projects></projects><buildSpec></buildSpec><natures></natures></projectDescription>\n" );
        // The bare repository is made where bare(name) looks, with master as its first branch.
        Git.init().setBare( true ).setInitialBranch( "master" ).setDirectory( bare( name ).getDirectory() ).call().close();
        try ( Git git = Git.init().setDirectory( work.toFile() ).setInitialBranch( "master" ).call() )
        {
            git.add().addFilepattern( "." ).call();
            git.commit().setMessage( "App" ).call();
            // Each extra branch starts at the App commit.
            for ( String branch : branches )
                git.branchCreate().setName( branch ).call();
            // setPushAll pushes every local branch, master included, to the bare repository by its
            // file URI.
            git.push().setRemote( bare( name ).getDirectory().toURI().toString() ).setPushAll().call();
        }
        // The scratch work tree is deleted; only the bare repository keeps the commits.
        FileUtils.delete( work.toFile(), FileUtils.RECURSIVE );
    }

    private Repository bare( String name ) throws Exception
    {
        // Opens a new Repository on each call at projects/shop/git/<name>.git; the path always
        // names project shop.
        return new FileRepositoryBuilder().setGitDir( projects().resolve( "shop/git/" + name + ".git" ).toFile() ).build();
    }

    /** The newest commit of the bare repository's master, or null. */
    private RevCommit head( String name )
    {
        try ( Repository repo = bare( name ); RevWalk walk = new RevWalk( repo ) )
        {
            ObjectId id = repo.resolve( "refs/heads/master" );
            // null while master does not exist, as in an empty repository; pushed() waits on that.
            return id == null ? null : walk.parseCommit( id );
        }
        catch ( Exception e )
        {
            // Any failure to open or read the repository becomes an AssertionError, so head
            // declares no checked exception.
            throw new AssertionError( e );
        }
    }

    private void project( String id, String name, String members, String repositories ) throws Exception
    {
        // Writes project.properties with the display name, members and repositories; blog passes
        // an empty repositories value.
        file( id + "/project.properties", "name=" + name + "\nmembers=" + members + "\nrepositories=" + repositories + "\n" );
    }

    private void file( String path, String text ) throws Exception
    {
        Path file = projects().resolve( path );
        Files.createDirectories( file.getParent() );
        // Directories are made first so a nested path like shop/builds/nightly/1.properties can be
        // written.
        Files.writeString( file, text );
    }

    private Path projects()
    {
        // Root of the developer service's projects inside the local cloud folder for this test's
        // domain.
        return Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services/dev/projects" );
    }

    /** Connects to the account and gives its developer service once the view shows it. */
    private DevServiceDesc shown()
    {
        CloudConnection connection = Cloud.connect( domain );
        view.refresh();
        // The connection must show exactly one child, DEV, before the service at index 0 is taken.
        Ui.waitFor( () -> labels( connection ).equals( List.of( "DEV" ) ) );
        dev = (DevServiceDesc) connection.services().content().get( 0 );
        return dev;
    }

    @SuppressWarnings( "unchecked" )
    private static <T extends CloudProjectService> T service( CloudProject project, Class<T> type )
    {
        // The first project service of that type; get() throws NoSuchElementException when there
        // is none.
        return (T) project.projectServices().content().stream().filter( type::isInstance ).findFirst().get();
    }

    /** The labels of the element's children, once expanded. */
    private List<String> labels( Object element )
    {
        // Expanding makes the viewer create the element's child items; an element not in the tree
        // gives an empty list.
        view.getViewer().setExpandedState( element, true );
        TreeItem item = find( element );
        return item == null ? List.of() : Arrays.stream( item.getItems() ).map( TreeItem::getText ).toList();
    }

    private TreeItem find( Object element )
    {
        // Pending UI work runs first so the tree reflects the latest model.
        Ui.settle();
        return find( view.getViewer().getTree().getItems(), element );
    }

    private static TreeItem find( TreeItem[] items, Object element )
    {
        for ( TreeItem item : items )
        {
            // Depth-first, matching data by identity; the first found wins.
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
        // Walks from the item up through its parents, inserting each at the front, so the path
        // runs from the root to the element; an element not shown gives an empty path.
        for ( TreeItem item = find( element ); item != null; item = item.getParentItem() )
            path.add( 0, item.getData() );
        TreeSelection selection = new TreeSelection( new TreePath( path.toArray() ) );
        view.getViewer().setSelection( selection );
        // Activating the view makes it the active part, so command handlers evaluate against this
        // selection.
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
        // Lets the UI run what the action started before the caller checks the view.
        Ui.settle();
    }

    private void doubleClick( Object element )
    {
        selection( element );
        Event event = new Event();
        // The selected tree item is the event's item; DefaultSelection is the SWT event for a
        // double click or Enter, which the viewer passes to its double-click handling.
        event.item = view.getViewer().getTree().getSelection()[ 0 ];
        view.getViewer().getTree().notifyListeners( SWT.DefaultSelection, event );
        Ui.settle();
    }

    static void command( String id ) throws Exception
    {
        // No triggering event is passed; a disabled or unhandled command throws, as the Open test
        // expects.
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( id, null );
        Ui.settle();
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
