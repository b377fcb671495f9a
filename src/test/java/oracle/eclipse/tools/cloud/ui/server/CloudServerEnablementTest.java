/*
 * The enablement the plug-in's menus and pages rest on (CloudServerPropertyTest, through the
 * expression framework as plugin.xml uses it), and the cloud launch configuration's tabs.
 */
package oracle.eclipse.tools.cloud.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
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
        Cloud.service( domain, "admin", "messaging" );
        Cloud.file( domain, "admin", "service.properties", "type=messaging\nadmin=true\n" );
        CloudConnection connection = Cloud.connect( domain );
        connection.services().fetch();
        CloudService web = service( connection, "web" );
        CloudService mail = service( connection, "mail" );

        assertFalse( test( web, "isActivated" ) );
        assertTrue( test( "anything else", "isActivated" ) );
        assertFalse( test( mail, "isAdminUser" ) );
        assertTrue( test( service( connection, "admin" ), "isAdminUser" ) );
        assertFalse( test( "not a server", "isCloudServer" ) );
        assertTrue( test( Cloud.javaServer( domain ), "isCloudServer" ) );
    }

    @Test
    public void launchConfigurationShowsTheEnvironmentAndCommonTabs() throws Exception
    {
        IConfigurationElement group = Arrays.stream( Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.debug.ui.launchConfigurationTabGroups" ) )
                .filter( e -> "oracle.eclipse.tools.cloud.launchConfigurationType".equals( e.getAttribute( "type" ) ) ).findFirst().get();
        ILaunchConfigurationTabGroup tabs = (ILaunchConfigurationTabGroup) group.createExecutableExtension( "class" );
        tabs.createTabs( null, "run" );
        assertEquals( List.of( "Environment", "Common" ), Arrays.stream( tabs.getTabs() ).map( ILaunchConfigurationTab::getName ).toList() );
    }

    private static CloudService service( CloudConnection connection, String name )
    {
        return connection.services().content().stream().filter( s -> s.getName().equals( name ) ).findFirst().get();
    }

    private static boolean test( Object receiver, String property ) throws Exception
    {
        Element test = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement( "test" );
        test.setAttribute( "property", "oracle.eclipse.tools.cloud.ui." + property );
        test.setAttribute( "forcePluginActivation", "true" );
        return ExpressionConverter.getDefault().perform( test ).evaluate( new EvaluationContext( null, receiver ) ) == EvaluationResult.TRUE;
    }
}
