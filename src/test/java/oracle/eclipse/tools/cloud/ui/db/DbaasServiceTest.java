/*
 * The database (DBaaS) service: Activate makes and connects its DTP connection profile from the
 * service's settings, Deactivate deletes it, and a change of user, password or schema filter in
 * the profile is written back to the service's settings.
 */
package oracle.eclipse.tools.cloud.ui.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.db.DBaasServiceDesc;
import oracle.eclipse.tools.cloud.db.IDBaasInstanceConfig;
import oracle.eclipse.tools.cloud.ui.profile.ActivateActionDelegate;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.cloud.ui.test.Cloud;
import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( WorkbenchRunner.class )
public class DbaasServiceTest
{
    /**
     * Property-set key under which the profile keeps schema filter settings;
     * DatatoolsSchemaFilterPredicate inside it holds the filter.
     */
    private static final String FILTER = "org.eclipse.datatools.connectivity.sqm.filterSettings";
    private CloudProfileView view;
    private CloudConnection connection;
    private DBaasServiceDesc service;

    @Before
    public void activate() throws Exception
    {
        view = (CloudProfileView) page().showView( CloudProfileView.ID );
        String domain = Cloud.account();
        // The user scott and password tiger here are what the activated profile must copy.
        Cloud.file( domain, "orders", "service.properties", "type=dbaas\nlabel=DBaaS\nuser=scott\npassword=tiger\n" );
        connection = Cloud.connect( domain );
        connection.services().fetch();
        // The cast expects the first fetched service to be this DBaaS service.
        service = (DBaasServiceDesc) connection.services().content().get( 0 );
        run( service );
    }

    @After
    public void removeConnections() throws Exception
    {
        Cloud.removeAll();
        page().hideView( view );
    }

    @Test
    public void activateMakesTheDtpProfileAndDeactivateDeletesIt()
    {
        IConnectionProfile profile = profile();
        assertEquals( "scott", profile.getBaseProperties().getProperty( "org.eclipse.datatools.connectivity.db.username" ) );
        assertEquals( "tiger", profile.getBaseProperties().getProperty( "org.eclipse.datatools.connectivity.db.password" ) );
        // The filter is derived from the user name in upper case: scott gives LIKE 'SCOTT'.
        assertEquals( "LIKE 'SCOTT'", profile.getProperties( FILTER ).getProperty( "DatatoolsSchemaFilterPredicate" ) );
        // Activation also connects the profile, not only creates it.
        assertEquals( IConnectionProfile.CONNECTED_STATE, profile.getConnectionState() );

        // A second run on the same element deactivates: the profile is deleted, so the lookup by
        // name returns null.
        run( service );
        assertNull( profile() );
        assertEquals( false, service.isActivated() );
    }

    @Test
    public void profileChangesAreWrittenBackToTheServiceSettings()
    {
        IConnectionProfile profile = profile();
        Properties base = profile.getBaseProperties();
        base.setProperty( "org.eclipse.datatools.connectivity.db.username", "hr" );
        base.setProperty( "org.eclipse.datatools.connectivity.db.password", "hr1" );
        // The edited Properties reach the service settings when set back on the profile with
        // setBaseProperties.
        profile.setBaseProperties( base );
        IDBaasInstanceConfig config = service.getDbaasConfig();
        assertEquals( "hr", config.getUserName().content() );
        assertEquals( "hr1", config.getPassword().content() );
        // The filter follows the new user unless set explicitly: hr gives LIKE 'HR'.
        assertEquals( "LIKE 'HR'", config.getSchemaFilter().content() );

        Properties filter = new Properties();
        filter.setProperty( "DatatoolsSchemaFilterPredicate", "LIKE 'SALES%'" );
        // An explicit predicate replaces the derived one and leaves the user name as hr.
        profile.setProperties( FILTER, filter );
        assertEquals( "LIKE 'SALES%'", config.getSchemaFilter().content() );
        assertEquals( "hr", config.getUserName().content() );

        // Disconnecting the profile itself, outside the Cloud view, also marks the service as not
        // activated.
        profile.disconnect();
        assertEquals( false, service.isActivated() );
    }

    private IConnectionProfile profile()
    {
        // The name is the connection's name, " - ", and the service folder name given to
        // Cloud.file in @Before.
        return ProfileManager.getInstance().getProfileByName( connection.name() + " - orders" );
    }

    private void run( Object element )
    {
        Action action = new Action() {};
        ActivateActionDelegate delegate = new ActivateActionDelegate();
        delegate.init( view );
        // The selection path is always connection then element, as the view's tree holds them.
        delegate.selectionChanged( action, new TreeSelection( new TreePath( new Object[] { connection, element } ) ) );
        delegate.run( action );
    }

    private static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
}
