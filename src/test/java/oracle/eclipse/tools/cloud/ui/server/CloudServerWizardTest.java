/*
 * The cloud runtime and server made through WTP's New Server wizard with the cloud's fragments,
 * testing the Java service connection on the way, and the server's cloud target edited in its
 * property page.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class CloudServerWizardTest
{
    @After
    public void removeServersAndConnections() throws Exception
    {
        for ( IServer server : ServerCore.getServers() )
            server.delete();
        Cloud.removeAll();
        // The connection wizard's finish shows the Cloud view.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // findView returns null when the view is not open, so hideView is called only when there
        // is a view to hide.
        if ( page.findView( CloudProfileView.ID ) != null )
            page.hideView( page.findView( CloudProfileView.ID ) );
    }

    @Test
    public void newServerWizardMakesTheCloudRuntimeAndServer() throws Exception
    {
        String domain = Cloud.account( "web=java" );
        boolean[] tested = new boolean[ 1 ];
        Ui.onShell( "New Server", shell -> {
            // SWT's setSelection sends no selection event, so the event is fired by hand, letting
            // the wizard react to the chosen server type.
            List types = find( shell, List.class, "Oracle Java Cloud Service" );
            types.setSelection( types.indexOf( "Oracle Java Cloud Service" ) );
            types.notifyListeners( SWT.Selection, null );
            Ui.click( Ui.button( shell, "Next >" ) );
            // The connection is made with New... and finished unchanged with Edit...
            Ui.onShell( "Oracle Cloud Connection", dialog -> {
                Cloud.fill( dialog, "Mine", domain );
                Ui.click( Ui.button( dialog, "Finish" ) );
            } );
            Ui.click( Ui.button( shell, "New..." ) );
            Ui.select( shell, "Service", "web" );
            // The second connection dialog is finished with no edits, so Edit... leaves the
            // connection as it is; the check below then expects the wizard to allow Next.
            Ui.onShell( "Oracle Cloud Connection", dialog -> Ui.click( Ui.button( dialog, "Finish" ) ) );
            Ui.click( Ui.button( shell, "Edit..." ) );
            assertTrue( Ui.button( shell, "Next >" ).isEnabled() );
            Ui.onShell( "Test Connection", success -> {
                tested[ 0 ] = true;
                success.close();
            } );
            Ui.click( Ui.button( shell, "Test Connection" ) );
            Ui.click( Ui.button( shell, "Next >" ) );
            // The server name defaults to the domain plus "-" and the service, so an account
            // "acme" with service "web" gives "acme-web".
            assertEquals( domain + "-web", Ui.text( shell, "Name" ).getText() );
            Ui.click( Ui.button( shell, "Finish" ) );
        } );
        // The wizard is looked up by id in the new-wizard registry; open blocks until the handler
        // presses Finish, which makes it return Window.OK.
        assertEquals( Window.OK, new WizardDialog( Display.getDefault().getActiveShell(), PlatformUI.getWorkbench().getNewWizardRegistry().findWizard( "org.eclipse.wst.server.ui.new.server" ).createWizard() ).open() );

        assertTrue( tested[ 0 ] );
        // Exactly one connection after both New... and Edit... shows that editing did not add a
        // second one.
        assertEquals( 1, OracleCloudTools.connections().size() );
        CloudConnection connection = OracleCloudTools.connections().get( 0 );
        IServer server = ServerCore.getServers()[ 0 ];
        assertEquals( domain + "-web", server.getName() );
        // The runtime is adapted to OracleCloudRuntime to reach its target config, which holds the
        // profile id and the service name.
        IOracleCloudTargetConfig config = ( (OracleCloudRuntime) server.getRuntime().loadAdapter( OracleCloudRuntime.class, null ) ).getConfig();
        assertEquals( connection.profile().getId().content(), config.getProfileId().content() );
        assertEquals( "web", config.getService().content() );
        assertEquals( connection, OracleCloudTools.connection( server ) );
    }

    @Test
    public void propertyPageSavesTheServersCloudTarget() throws Exception
    {
        String domain = Cloud.account( "web=java", "shop=java" );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        // The server is made for the first fetched service; the page's combo is found by its
        // offering "shop" and is then set to "web".
        IServer server = oracle.eclipse.tools.cloud.CloudProfileUtils.createServer( connection.services().content().get( 0 ) );

        PreferenceDialog dialog = PropertyDialog.createDialogOn( Display.getDefault().getActiveShell(), "oracle.eclipse.tools.cloud.ui.cloudTargetPropertyPage", server );
        // The handler takes whichever shell opens next, which is the property dialog opened a few
        // lines below.
        Ui.onNextShell( shell -> {
            Combo service = find( shell, Combo.class, "shop" );
            service.select( service.indexOf( "web" ) );
            service.notifyListeners( SWT.Selection, null );
            Ui.click( Ui.button( shell, "Apply and Close" ) );
        } );
        dialog.open();
        // The runtime is found again by id through ServerCore, so the check reads the runtime held
        // there after Apply and Close, not an object kept by the test.
        IOracleCloudTargetConfig config = ( (OracleCloudRuntime) ServerCore.findRuntime( server.getRuntime().getId() ).loadAdapter( OracleCloudRuntime.class, null ) ).getConfig();
        assertEquals( "web", config.getService().content() );
    }

    /** The visible list or combo that offers the item. */
    private static <T extends Control> T find( Control control, Class<T> type, String item )
    {
        // Hidden controls are skipped, such as lists on wizard pages not yet shown. A control that
        // is not a Combo is cast to List, so type should be Combo or List.
        if ( type.isInstance( control ) && control.isVisible()
             && ( control instanceof Combo c ? c.indexOf( item ) : ( (List) control ).indexOf( item ) ) >= 0 )
            return type.cast( control );
        if ( control instanceof org.eclipse.swt.widgets.Composite composite )
        {
            for ( Control child : composite.getChildren() )
            {
                T found = find( child, type, item );
                if ( found != null )
                    return found;
            }
        }
        // Returns null when nothing in the tree matches; the callers then fail with
        // NullPointerException at the first use.
        return null;
    }
}
