/*
 * The Java service's log and certificate jobs on accounts of the local cloud: the Jobs view (list,
 * filter text, filter dialog, logs of a job, copy), the instance log view (list, filter, refresh) and
 * the SSL certificates page (list, delete), with the rules they rest on.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import oracle.cloudlogic.javaservice.common.api.exception.ServiceException;
import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.log.AppLogQueryCriteriaFactory;
import oracle.eclipse.tools.cloud.log.JobsLogQueryCriteriaFactory;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.server.internal.view.InstanceLogView;
import oracle.eclipse.tools.cloud.ui.server.internal.view.JobsLogView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Value;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The tests share two fields, domain and server. server(...) sets them by creating an account with
 * a Java service "web", writing its state files and creating a WTP server for the first fetched
 * service; runtime() reads that server's OracleCloudRuntime adapter. Views are opened as a user
 * would open them, by selecting the server in the Cloud view and executing a command through the
 * handler service. They are then located by searching the workbench window for a table with a
 * given first column header. Views load asynchronously, so each check polls with Ui.waitFor on
 * rows, which settles pending UI work before reading the first column. After each test the views
 * are hidden, saved filter criteria cleared, servers deleted and Cloud state removed.
 */
@RunWith( WorkbenchRunner.class )
public class JavaServiceLogsJobsTest
{
    private String domain;
    private IServer server;

    @After
    public void removeEverything() throws Exception
    {
        // findView returns null for a view that is not open, so only open views are hidden.
        for ( String id : List.of( JobsLogView.ID, InstanceLogView.ID, CloudProfileView.ID ) )
        {
            IViewPart view = page().findView( id );
            if ( view != null )
                page().hideView( view );
        }
        // Application log criteria are looked up per runtime, so they can be cleared only when a
        // test made a server. Jobs criteria have a single instance and are always cleared. Both
        // are saved by clear, so filters set in one test do not reach the next.
        if ( server != null )
            clear( AppLogQueryCriteriaFactory.getInstance( runtime() ) );
        clear( JobsLogQueryCriteriaFactory.getInstance() );
        for ( IServer s : ServerCore.getServers() )
            s.delete();
        Cloud.removeAll();
    }

    @Test
    public void jobsViewListsFiltersShowsLogsAndCopies() throws Exception
    {
        // Arguments come in pairs of path and content: job 1 succeeded and has one log file, while
        // job 2 failed with no logs.
        server( "jobs/1.properties", "id=1\nstatus=SUCCEEDED\napplication=shop\noperation=deploy\n",
            "jobs/1/deploy.log", "shop deployed\n",
            "jobs/2.properties", "id=2\nstatus=FAILED\napplication=cart\noperation=redeploy\n" );
        JobsLogView view = (JobsLogView) open( "oracle.eclipse.tools.cloud.ui.server.openJobLogsView", JobsLogView.ID );
        Table jobs = table( "Job id" );
        // Rows are compared in order, with job 2 listed above job 1.
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "2", "1" ) ) );

        // "shop" is only in job 1's application, so job 2 drops out.
        filterText( view ).setText( "shop" );
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "1" ) ) );
        filterText( view ).setText( "" );
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "2", "1" ) ) );

        // Lower-case "failed" is expected to match status FAILED, so the status filter must ignore
        // case.
        filter( view, "Filter Jobs", shell -> Ui.text( shell, "Status" ).setText( "failed" ) );
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "2" ) ) );
        filter( view, "Filter Jobs", shell -> Ui.text( shell, "Status" ).setText( "" ) );
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "2", "1" ) ) );

        // After the filter is cleared the rows are 2 then 1, so index 1 selects job 1, the job
        // that has deploy.log.
        jobs.setSelection( 1 );
        jobs.notifyListeners( SWT.Selection, null );
        Ui.waitFor( () -> find( jobs.getShell(), ExpandableComposite.class, e -> e.getText().equals( "deploy.log" ) ) != null );

        Ui.click( Ui.button( jobs.getParent(), "Copy" ) );
        Clipboard clipboard = new Clipboard( Display.getDefault() );
        // String.valueOf turns an empty clipboard's null into "null", so the poll keeps waiting
        // instead of throwing.
        Ui.waitFor( () -> String.valueOf( clipboard.getContents( TextTransfer.getInstance() ) ).contains( "shop deployed" ) );
        // The copied text is a header line for the job, then each log as its name in brackets, its
        // content, and a blank line.
        assertEquals( "Oracle Cloud Job ID=1, Status=SUCCEEDED, Application=shop, Operation=deploy\n[deploy.log]\nshop deployed\n\n",
            clipboard.getContents( TextTransfer.getInstance() ) );
        // A Clipboard holds a native resource, so it is disposed once read.
        clipboard.dispose();
    }

    @Test
    public void jobsViewTellsWhyTheLogsOfAJobCannotBeLoaded() throws Exception
    {
        server( "jobs/1.properties", "id=1\nstatus=SUCCEEDED\napplication=shop\noperation=deploy\n" );
        open( "oracle.eclipse.tools.cloud.ui.server.openJobLogsView", JobsLogView.ID );
        Table jobs = table( "Job id" );
        Ui.waitFor( () -> rows( jobs ).equals( List.of( "1" ) ) );
        // The service has dropped the job since the list was fetched.
        Files.delete( Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "web", "jobs", "1.properties" ) );

        jobs.setSelection( 0 );
        jobs.notifyListeners( SWT.Selection, null );
        // The failure is expected to appear as text in the view, naming the missing job id.
        Ui.waitFor( () -> find( jobs.getShell(), Text.class, t -> t.getText().contains( "No such item: 1" ) ) != null );
    }

    @Test
    public void instanceLogViewListsFiltersAndRefreshes() throws Exception
    {
        // In properties format "\\:" is an escaped colon, so the times read 10:00 and 10:01.
        server( "logs/1.properties", "time=10\\:00\nlevel=INFO\napplication=shop\nmessage=started\n",
            "logs/2.properties", "time=10\\:01\nlevel=SEVERE\napplication=cart\nmessage=out of memory\n" );
        InstanceLogView view = (InstanceLogView) open( "oracle.eclipse.tools.cloud.ui.server.openApplicationLogsView", InstanceLogView.ID );
        Table logs = table( "Time" );
        Ui.waitFor( () -> rows( logs ).equals( List.of( "10:01", "10:00" ) ) );

        filterText( view ).setText( "memory" );
        Ui.waitFor( () -> rows( logs ).equals( List.of( "10:01" ) ) );
        // The filter text is cleared before the dialog sets Level, so only the level filter
        // applies afterwards.
        filterText( view ).setText( "" );
        filter( view, "Filter Instance Logs", shell -> Ui.text( shell, "Level" ).setText( "INFO" ) );
        Ui.waitFor( () -> rows( logs ).equals( List.of( "10:00" ) ) );

        // A third entry is written after the view has loaded. With the INFO filter still set,
        // Refresh must bring in 10:02 and keep 10:01 hidden.
        Cloud.file( domain, "web", "logs/3.properties", "time=10\\:02\nlevel=INFO\napplication=shop\nmessage=stopped\n" );
        action( view, "Refresh" ).run();
        Ui.waitFor( () -> rows( logs ).equals( List.of( "10:02", "10:00" ) ) );
    }

    @Test
    public void closedLogViewsNoLongerFollowTheServersTheyShowed() throws Exception
    {
        server();
        IServer other = Cloud.javaServer( Cloud.account( "api=java" ) );
        InstanceLogView logs = (InstanceLogView) open( "oracle.eclipse.tools.cloud.ui.server.openApplicationLogsView", InstanceLogView.ID );
        JobsLogView jobsView = (JobsLogView) open( "oracle.eclipse.tools.cloud.ui.server.openJobLogsView", JobsLogView.ID );
        // As selecting the other server in the Servers or Cloud view does.
        logs.setActiveServer( other );
        jobsView.setActiveServer( other );
        page().hideView( logs );
        page().hideView( jobsView );

        List<String> scheduled = new ArrayList<>();
        // Records the name of every job scheduled while the servers are saved.
        IJobChangeListener jobs = new JobChangeAdapter()
        {
            public void scheduled( IJobChangeEvent event )
            {
                scheduled.add( event.getJob().getName() );
            }
        };
        Job.getJobManager().addJobChangeListener( jobs );
        try
        {
            for ( IServer s : List.of( server, other ) )
                ( (Server) s ).createWorkingCopy().saveAll( true, null );
        }
        finally
        {
            // Removed in finally so that a failed save does not leave the listener on the global
            // job manager.
            Job.getJobManager().removeJobChangeListener( jobs );
        }
        // The message lists every scheduled job name, so a failure shows which job ran.
        assertFalse( scheduled.toString(), scheduled.stream().anyMatch( n -> n.startsWith( "Refresh Service Instance Logs" ) || n.equals( "Refresh Cloud Jobs" ) ) );
    }

    @Test
    public void sslCertificatePageListsAndDeletes() throws Exception
    {
        Path dir = Files.createTempDirectory( "certs" );
        // The service's SSL certificate is stored as the PEM text exported by keytool.
        server( "certificates-SSL/shop.cer", Files.readString( certificate( dir, "shop", false ) ) );
        Path cer = Paths.get( System.getProperty( "oracle.eclipse.tools.cloud.local.folder" ), domain, "services", "web",
            "certificates-SSL", "shop.cer" );
        // The dialog is opened without blocking so the test can work with it while it is open; it
        // is closed in finally.
        PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            server, "oracle.eclipse.tools.cloud.ui.sslCertificatesPropertyPage", null, null );
        dialog.setBlockOnOpen( false );
        dialog.open();
        try
        {
            Table certificates = find( dialog.getShell(), Table.class, t -> t.getColumnCount() > 0 && t.getColumn( 0 ).getText().equals( "Name" ) );
            Ui.waitFor( () -> rows( certificates ).equals( List.of( "shop" ) ) );
            // Column 3 shows the subject DN that certificate gave keytool as -dname.
            assertEquals( "CN=shop,O=Acme", certificates.getItem( 0 ).getText( 3 ) );

            certificates.setSelection( 0 );
            certificates.notifyListeners( SWT.Selection, null );
            // The confirmation handler is registered before Delete is clicked, and it answers with
            // OK.
            Ui.onShell( "Delete Certificate", shell -> Ui.click( Ui.button( shell, "OK" ) ) );
            Ui.click( Ui.button( certificates.getParent(), "Delete" ) );
            // Both must hold: the file is gone from the service's folder, and the table is empty.
            Ui.waitFor( () -> !Files.exists( cer ) && rows( certificates ).isEmpty() );
        }
        finally
        {
            dialog.close();
        }
    }

    @Test
    public void certificateServiceTakesCertificatesAndKeystoresAndRefusesOtherFiles() throws Exception
    {
        Path dir = Files.createTempDirectory( "certs" );
        server();
        // This service gets a JKS trust store, not a PEM file, which checks the keystore path.
        CertificateService service = runtime().getNuviaqDeployer().getCertificateService( INuviaqDeployer.CERTIFICATE_SERVICE_TYPE.OWSM_WSS );
        service.addCertificate( Files.newInputStream( certificate( dir, "cart", true ) ), "cart" );
        assertEquals( "cart", service.listCertificates().get( 0 ).getAlias() );
        assertEquals( "CN=cart,O=Acme", service.listCertificates().get( 0 ).getDn() );
        assertTrue( service.listCertificates().get( 0 ).getExpiry().getTime() > System.currentTimeMillis() );
        try
        {
            service.addCertificate( new ByteArrayInputStream( "not a certificate".getBytes() ), "notes" );
            fail();
        }
        catch ( ServiceException e )
        {
            // The refused upload is expected to report the alias with ".cer" appended.
            assertEquals( "Not a certificate or keystore: notes.cer", e.getMessage() );
        }
        try
        {
            // Deleting the refused alias must fail, showing that nothing was stored for it.
            service.deleteCertificate( "notes" );
            fail();
        }
        catch ( ServiceException e )
        {
            assertEquals( "No such item: notes.cer", e.getMessage() );
        }
        // The failed upload and delete leave only the one certificate added above.
        assertEquals( 1, service.listCertificates().size() );
    }

    /** A self-signed certificate made with keytool, as a PEM .cer or as the JKS keystore that holds it. */
    private static Path certificate( Path dir, String name, boolean jks ) throws Exception
    {
        // keytool is taken from the running JDK's bin folder under java.home.
        Path keytool = Paths.get( System.getProperty( "java.home" ), "bin", "keytool" );
        Path store = dir.resolve( name + ".jks" );
        Path cer = dir.resolve( name + ".cer" );
        // Generates an RSA key pair with subject CN=<name>,O=Acme, valid for 365 days, into
        // <name>.jks.
        run( keytool.toString(), "-genkeypair", "-alias", name, "-keyalg", "RSA", "-dname", "CN=" + name + ",O=Acme",
            "-validity", "365", "-keystore", store.toString(), "-storetype", "JKS", "-storepass", "secret1", "-keypass", "secret1" );
        // -rfc writes the certificate as PEM text to <name>.cer.
        run( keytool.toString(), "-exportcert", "-rfc", "-alias", name, "-keystore", store.toString(), "-storepass", "secret1",
            "-file", cer.toString() );
        if ( !jks )
            return cer;
        Path trust = dir.resolve( name + "-trust.jks" );
        // Imports only the certificate into a new store, so the returned keystore holds no private
        // key.
        run( keytool.toString(), "-importcert", "-noprompt", "-alias", name, "-file", cer.toString(), "-keystore", trust.toString(),
            "-storetype", "JKS", "-storepass", "secret1" );
        return trust;
    }

    private static void run( String... command ) throws Exception
    {
        // Error output is merged into standard output and read fully before waitFor, so a filled
        // pipe cannot stall keytool; the output becomes the failure message when the exit code is
        // not 0.
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        String out = new String( p.getInputStream().readAllBytes() );
        assertEquals( out, 0, p.waitFor() );
    }

    /** Makes an account with Java service "web" and the given state files (path, content...), and its server. */
    private void server( String... files ) throws Exception
    {
        domain = Cloud.account( "web=java" );
        // Reads the arguments two at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException; no arguments writes no files.
        for ( int i = 0; i < files.length; i += 2 )
            Cloud.file( domain, "web", files[ i ], files[ i + 1 ] );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        // The account has only "web", so the first fetched service is that one.
        server = CloudProfileUtils.createServer( connection.services().content().get( 0 ) );
    }

    private OracleCloudRuntime runtime()
    {
        return (OracleCloudRuntime) server.getRuntime().loadAdapter( OracleCloudRuntime.class, null );
    }

    /** Selects the server in the Cloud view and runs the command on it, as its context menu does. */
    private IViewPart open( String command, String viewId ) throws Exception
    {
        CloudProfileView cloud = (CloudProfileView) page().showView( CloudProfileView.ID );
        // The tree fills asynchronously, so the poll expands it and re-applies the selection until
        // the server node exists and the selection holds.
        cloud.refresh();
        Ui.waitFor( () -> {
            cloud.getViewer().expandAll();
            cloud.getViewer().setSelection( new StructuredSelection( server ) );
            return !cloud.getViewer().getSelection().isEmpty();
        } );
        // Activating the Cloud view makes its selection the one the command's handler acts on.
        page().activate( cloud );
        PlatformUI.getWorkbench().getService( IHandlerService.class ).executeCommand( command, null );
        Ui.settle();
        // Returns null when the command did not open the view.
        return page().findView( viewId );
    }

    private static void filter( IViewPart view, String title, Consumer<Shell> fill )
    {
        // Registered before the action runs, because running the action opens the filter dialog.
        Ui.onShell( title, shell -> {
            fill.accept( shell );
            Ui.click( Ui.button( shell, "OK" ) );
        } );
        action( view, "Filter" ).run();
    }

    private static org.eclipse.jface.action.IAction action( IViewPart view, String text )
    {
        for ( IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems() )
        {
            if ( item instanceof ActionContributionItem a && a.getAction().getText().equals( text ) )
            {
                // The toolbar shows the action's image only, so it must not be transparent.
                assertEquals( 255, a.getAction().getImageDescriptor().getImageData( 100 ).getAlpha( 8, 8 ) );
                return a.getAction();
            }
        }
        // Thrown with the action's text when no toolbar item carries it.
        throw new AssertionError( text );
    }

    /** The view's filter text, which has the focus once the view has. */
    private static Text filterText( IViewPart view )
    {
        view.setFocus();
        // The cast fails if some control other than the filter text takes the focus.
        return (Text) Display.getDefault().getFocusControl();
    }

    private static void clear( Element criteria ) throws Exception
    {
        for ( PropertyDef d : criteria.type().properties() )
            ( (Value<?>) criteria.property( d ) ).clear();
        criteria.resource().save();
    }

    private static Table table( String firstColumn )
    {
        Table[] table = new Table[ 1 ];
        // The assignment inside the lambda keeps the table found by the last poll; only a visible
        // table with that first column header counts.
        Ui.waitFor( () -> ( table[ 0 ] = find( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Table.class,
            t -> t.isVisible() && t.getColumnCount() > 0 && t.getColumn( 0 ).getText().equals( firstColumn ) ) ) != null );
        return table[ 0 ];
    }

    private static List<String> rows( Table table )
    {
        // Pending UI work is settled first, so rows read the table after queued updates have been
        // applied.
        Ui.settle();
        return Arrays.stream( table.getItems() ).map( ( TableItem i ) -> i.getText( 0 ) ).toList();
    }

    private static <T extends Control> T find( Control control, Class<T> type, java.util.function.Predicate<T> wanted )
    {
        // Pre-order search that returns the first control of the type that the predicate accepts,
        // or null.
        if ( type.isInstance( control ) && wanted.test( type.cast( control ) ) )
            return type.cast( control );
        if ( control instanceof Composite c )
        {
            for ( Control child : c.getChildren() )
            {
                T found = find( child, type, wanted );
                if ( found != null )
                    return found;
            }
        }
        return null;
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
