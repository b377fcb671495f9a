/*
 * The enablement the plug-in's menus and pages rest on (CloudServerPropertyTest, through the
 * expression framework as plugin.xml uses it), and the cloud server's launch configuration: made
 * and launched by its start, shown in Run Configurations with its tabs, run from there.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.Ui;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;

@RunWith( WorkbenchRunner.class )
public class CloudServerEnablementTest
{
    @After
    public void removeServersAndConnections()
    {
        Cloud.removeAll();
    }

    @Test
    public void propertyTesterTellsCloudServersActivationAndAdministrators() throws Exception
    {
        String domain = Cloud.account( "web=java", "mail=messaging" );
        // A third service, "admin", is made of type messaging; the service.properties file written
        // below sets admin=true, giving the administrator case.
        Cloud.service( domain, "admin", "messaging" );
        Cloud.file( domain, "admin", "service.properties", "type=messaging\nadmin=true\n" );
        CloudConnection connection = Cloud.connect( domain );
        // Services must be fetched before service() reads the connection's service content.
        connection.services().fetch();
        CloudService web = service( connection, "web" );
        CloudService mail = service( connection, "mail" );

        assertFalse( test( web, "isActivated" ) );
        // A receiver that is not a cloud service is expected to count as activated, unlike the
        // service "web".
        assertTrue( test( "anything else", "isActivated" ) );
        assertFalse( test( mail, "isAdminUser" ) );
        assertTrue( test( service( connection, "admin" ), "isAdminUser" ) );
        assertFalse( test( "not a server", "isCloudServer" ) );
        assertTrue( test( Cloud.javaServer( domain ), "isCloudServer" ) );
    }

    @Test
    public void launchConfigurationShowsTheEnvironmentAndCommonTabs() throws Exception
    {
        IServer server = Cloud.javaServer( Cloud.account( "web=java" ) );
        assertEquals( IServer.STATE_STARTED, server.getServerState() );
        ILaunchConfiguration config = server.getLaunchConfiguration( false, null );
        // getLaunchConfiguration(false) returns only an existing configuration. It equals the one
        // asked for with create true, so the server's start already made it and no second one is
        // created.
        assertEquals( config, server.getLaunchConfiguration( true, null ) );
        // CopyOnWriteArrayList lets the listener and the dialog handler add entries from any
        // thread while the test thread reads them.
        List<Integer> states = new CopyOnWriteArrayList<>();
        server.addServerListener( e -> states.add( e.getServer().getServerState() ) );
        List<String> tabs = new CopyOnWriteArrayList<>();
        Ui.onShell( "Run Configurations", shell -> {
            Arrays.stream( ( (ILaunchConfigurationDialog) shell.getData() ).getTabs() ).forEach( t -> tabs.add( t.getName() ) );
            // The Run button is searched for only inside the Close button's parent composite, the
            // dialog's button bar.
            Ui.click( Ui.button( Ui.button( shell, "Close" ).getParent(), "Run" ) );
        } );
        DebugUITools.openLaunchConfigurationDialogOnGroup( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            new StructuredSelection( config ), IDebugUIConstants.ID_RUN_LAUNCH_GROUP );
        assertEquals( List.of( "Environment", "Common" ), tabs );
        // The listener was added after the server had started, so exactly STARTING then STARTED
        // shows one restart, caused by Run.
        Ui.waitFor( () -> states.equals( List.of( IServer.STATE_STARTING, IServer.STATE_STARTED ) ) );
    }

    private static CloudService service( CloudConnection connection, String name )
    {
        // get() throws NoSuchElementException, failing the test, when no fetched service has the
        // name.
        return connection.services().content().stream().filter( s -> s.getName().equals( name ) ).findFirst().get();
    }

    private static boolean test( Object receiver, String property ) throws Exception
    {
        // The element is built as plugin.xml would declare it, with the plug-in's namespace placed
        // before the property name. forcePluginActivation makes the framework load the tester's
        // plug-in instead of answering NOT_LOADED. Comparing with TRUE counts both FALSE and
        // NOT_LOADED as false.
        Element test = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement( "test" );
        test.setAttribute( "property", "oracle.eclipse.tools.cloud.ui." + property );
        test.setAttribute( "forcePluginActivation", "true" );
        return ExpressionConverter.getDefault().perform( test ).evaluate( new EvaluationContext( null, receiver ) ) == EvaluationResult.TRUE;
    }
}
