/*
 * The whitelist scan of a project that targets a Java cloud service runtime, from the project's
 * context menu action: a clean project passes; a forbidden class, named in a source or referred to by
 * a class file, and a descriptor's missing tag (with its quick fix) are reported in the Problems view.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.ui.server.internal.actions.WhitelistScanAction;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Runs inside the workbench through WorkbenchRunner, so the scan action's dialogs, its markers and
 * the Problems view all exist on a live display.
 */
@RunWith( WorkbenchRunner.class )
public class WhitelistScanTest
{
    /**
     * After each test, deletes every workspace project, every server and the local cloud's
     * connections, so the next run can create projects named "clean" and "bad" again.
     */
    @After
    public void removeEverything() throws Exception
    {
        for ( IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects() )
            p.delete( true, null );
        for ( IServer s : ServerCore.getServers() )
            s.delete();
        Cloud.removeAll();
    }

    @Test
    public void cleanProjectPassesAndForbiddenClassIsReported() throws Exception
    {
        // Connects to a local cloud account that has a single Java service and fetches its
        // services, so the first one can be read on the next line.
        CloudConnection connection = Cloud.connect( Cloud.account( "web=java" ) );
        connection.services().fetch();
        // The server built from the first service gives the runtime name that project() writes
        // into each project's facet file, which ties the scan to that service's whitelist.
        IServer server = CloudProfileUtils.createServer( connection.services().content().get( 0 ) );
        String runtime = server.getRuntime().getName();

        IProject clean = project( "clean", runtime, "public class Shop { String name = java.util.UUID.randomUUID().toString(); }" );
        // A one-element array lets the shell handler's lambda record the dialog title, since a
        // lambda cannot assign a local variable.
        String[] title = new String[ 1 ];
        // The handler is registered before scan(), because the scan itself opens the dialog;
        // waitFor then blocks until the handler has seen it and pressed OK.
        Ui.onShell( "Whitelist Scan", shell -> {
            title[ 0 ] = shell.getText();
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        scan( clean );
        Ui.waitFor( () -> title[ 0 ] != null );

        IProject bad = project( "bad", runtime, "import java.lang.ProcessBuilder;\npublic class Shop {\n  Object p = new java.lang.ProcessBuilder(\"ls\");\n}" );
        bad.getFolder( "bin" ).create( true, true, null );
        // Copies the running JDK's ThreadGroup class file into bin, so a reference to a forbidden
        // class is found in bytecode rather than in source text.
        bad.getFile( "bin/ThreadGroup.class" ).create( Object.class.getResourceAsStream( "/java/lang/ThreadGroup.class" ), true, null );
        bad.getFolder( "WEB-INF" ).create( true, true, null );
        // A weblogic.xml with no context-root tag yields the descriptor marker and its quick fix,
        // both checked below.
        bad.getFile( "WEB-INF/weblogic.xml" ).create( stream( "<weblogic-web-app>\n</weblogic-web-app>\n" ), true, null );
        // Reset so that waitFor waits for this scan's "Error" dialog and not the "Whitelist Scan"
        // title recorded earlier.
        title[ 0 ] = null;
        Ui.onShell( "Error", shell -> {
            title[ 0 ] = shell.getText();
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        scan( bad );
        Ui.waitFor( () -> title[ 0 ] != null );
        IMarker[] markers = bad.getFile( "src/Shop.java" ).findMarkers( "oracle.eclipse.tools.cloud.ui.whitelistProblem", false, IResource.DEPTH_ZERO );
        assertEquals( 2, markers.length );
        // Sorted because the order of markers from findMarkers is not fixed; a marker with no line
        // attribute would show up as the default 0.
        assertEquals( List.of( 1, 3 ), Arrays.stream( markers ).map( m -> m.getAttribute( IMarker.LINE_NUMBER, 0 ) ).sorted().toList() );
        // A null type matches markers of every type on the class file, so the check does not
        // depend on the marker type the bytecode scan uses.
        assertTrue( Arrays.stream( bad.getFile( "bin/ThreadGroup.class" ).findMarkers( null, false, IResource.DEPTH_ZERO ) )
            .anyMatch( m -> m.getAttribute( IMarker.MESSAGE, "" ).equals( "The Java cloud service does not allow java.lang.Thread" ) ) );
        assertEquals( "The Java cloud service does not allow java.lang.ProcessBuilder", markers[ 0 ].getAttribute( IMarker.MESSAGE ) );
        assertEquals( "src/Shop.java", markers[ 0 ].getResource().getProjectRelativePath().toString() );
        IMarker[] descriptor = bad.getFile( "WEB-INF/weblogic.xml" ).findMarkers( "oracle.eclipse.tools.whitelist.descriptorProblem", false, IResource.DEPTH_ZERO );
        assertEquals( 1, descriptor.length );
        // Takes the label of the first resolution the workbench's marker help registry offers for
        // the descriptor marker.
        assertEquals( "Add context-root tag to weblogic.xml", IDE.getMarkerHelpRegistry().getResolutions( descriptor[ 0 ] )[ 0 ].getLabel() );
        // Waits until the Problems view is open on the active page.
        Ui.waitFor( () -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView( "org.eclipse.ui.views.ProblemView" ) != null );
        // DEPTH_INFINITE checks the whole clean project, not only its source file, for whitelist
        // markers after both scans.
        assertEquals( 0, clean.findMarkers( "oracle.eclipse.tools.cloud.ui.whitelistProblem", false, IResource.DEPTH_INFINITE ).length );
    }

    private static void scan( IProject project )
    {
        // An empty JFace action serves only as the argument that selectionChanged and run require.
        Action action = new Action() {};
        WhitelistScanAction scan = new WhitelistScanAction();
        // The project must be selected before run, since the selection is the action's only input
        // telling it what to scan.
        scan.selectionChanged( action, new StructuredSelection( project ) );
        scan.run( action );
    }

    /** A Java EE module project that targets the runtime, with one source file. */
    private static IProject project( String name, String runtime, String source ) throws Exception
    {
        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject( name );
        p.create( null );
        p.open( null );
        // The create is guarded because creating a folder that already exists throws.
        if ( !p.getFolder( ".settings" ).exists() )
            p.getFolder( ".settings" ).create( true, true, null );
        p.getFolder( "src" ).create( true, true, null );
        // The facet file names the target runtime and installs the web facet at version 3.0, which
        // is what makes the project a module of that runtime for the scan.
        p.getFile( ".settings/org.eclipse.wst.common.project.facet.core.xml" ).create( stream(
            "<faceted-project><runtime name=\"" + runtime + "\"/><installed facet=\"jst.web\" version=\"3.0\"/></faceted-project>" ), true, null );
        p.getFile( ".settings/org.eclipse.wst.common.component" ).create( stream( "<project-modules/>" ), true, null );
        p.getFile( "src/Shop.java" ).create( stream( source ), true, null );
        return p;
    }

    private static ByteArrayInputStream stream( String s )
    {
        // Uses the platform's default charset; every string passed in here is plain ASCII.
        return new ByteArrayInputStream( s.getBytes() );
    }
}
