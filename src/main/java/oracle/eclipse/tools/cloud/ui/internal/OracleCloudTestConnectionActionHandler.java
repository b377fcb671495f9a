/*
 * Tests the cloud connection named by a target config. run reads the config from the form's model
 * element and calls validationJCSConnection. That method looks up the connection by profile id,
 * gathers the admin URL, credentials, identity domain and service name, and pings the service
 * through a deployer. Failures are shown in an error dialog and returned as an error status, while
 * success shows an information dialog. On every path it then resets the JDK's HTTP authentication
 * cache by reflection. Resources holds the dialog texts, which NLS loads from the bundle named
 * after this class.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import java.lang.reflect.Field;
import java.net.URL;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.NuviaqToolsFactory;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.swt.widgets.Display;

public final class OracleCloudTestConnectionActionHandler

    extends SapphireActionHandler
    
{
    @Override
    protected Object run( final Presentation context )
    {
        final IOracleCloudTargetConfig cfg = (IOracleCloudTargetConfig) context.part().getModelElement();
        
        // Attempt to validate the connection
        
        final IStatus sts = validationJCSConnection( cfg );
        
        // A failure has already been shown in a dialog inside validationJCSConnection, so the
        // status is only passed back.
        if( !sts.isOK() )
        {
            return sts;
        }
        
        // Prompt successful connection
        
        MessageDialog.openInformation( Display.getDefault().getActiveShell(), 
                                           Resources.testDlgTitle, 
                                           Resources.testSuccess );
        
        return Status.OK_STATUS;        
    }
    
    /**
     * Public and static, so it can test a config outside this action; it shows its own error
     * dialogs and returns the status.
     */
    public static IStatus validationJCSConnection( final IOracleCloudTargetConfig cfg )
    {
        try
        {
            CloudConnection connection = OracleCloudTools.connection( cfg.getProfileId().content() );
            
            if( connection == null )
            {
                // Thrown into the catch below, so a missing connection is reported through the
                // same failure dialog.
                throw new CoreException( CloudUiPlugin.createErrorStatus( "Cloud connection not found.", null ) );
            }
            
            ICloudProfile profile = connection.profile();
            
            final String adminUrl = connection.getJcsSxAdminUrl();
            final String userName = profile.getUser().content();
            final String password = profile.getPassword().content();
            final String systemName = profile.getIdentityDomain().content();
            // An admin URL that cannot be parsed throws here, and the catch below reports it.
            final URL pingUrl = new URL( adminUrl );
            
            final String serviceName = cfg.getService().content();
            final String hostName = pingUrl.getHost();
            
            // The identity domain is not part of this check.
            if( serviceName == null || userName == null || password == null
                    || hostName == null )
            {
                IStatus sts = CloudUiPlugin.createErrorStatus( "Missing Oracle Cloud connection information", null );
                org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog.openError( Display.getDefault()
                        .getActiveShell(), Resources.testFailed, Resources.specifyConnInfo, sts, IStatus.ERROR );
                // This early return still runs the finally block, so the authentication cache is
                // reset on this path too.
                return sts;
            }
            
            INuviaqDeployer deployer = NuviaqToolsFactory.getInstance().createDeployer();
            try
            {
                deployer.pingCloudService( adminUrl, userName, password, systemName, serviceName );
            }
            finally
            {
                // The deployer is disposed whether or not the ping throws.
                deployer.dispose();
            }
        }
        catch( Exception e )
        {
            // Attempt to prompt the exact connection failure
 
            IStatus status = CloudUiPlugin.createErrorStatus( e.getMessage(), e );
            promptConnectionTestFailure( status );
            
            return status;
        }
        finally
        {
            // Drop the JDK's cached HTTP authentication
            
            clearAuthCacheValue();
        }

        return Status.OK_STATUS;
    }
    
    /**
     * Loads the JDK-internal HTTP auth cache classes and replaces the static cache field with a
     * new, empty AuthCacheImpl, so credentials from one test do not carry over to the next. Any
     * reflection failure is printed and otherwise ignored.
     */
    private static void clearAuthCacheValue()
    {
        try
        {
            final Class<?> cacheContainer = OracleCloudTestConnectionActionHandler.class
                    .getClassLoader().loadClass( "sun.net.www.protocol.http.AuthCacheValue" );
            final Class<?> impl = OracleCloudTestConnectionActionHandler.class.getClassLoader()
                    .loadClass( "sun.net.www.protocol.http.AuthCacheImpl" );

            final Field cacheField = cacheContainer.getDeclaredField( "cache" );
            cacheField.setAccessible( true );
            cacheField.set( null, impl.newInstance() );
            // Turns access checking back on for the field after the write.
            cacheField.setAccessible( false );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    private static void promptConnectionTestFailure( final IStatus status )
    {
        final String dialogTitle = Resources.testFailed;
        
        org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog
                .openError( Display.getDefault().getActiveShell(), dialogTitle, dialogTitle, status, IStatus.ERROR );
    }
    
    /**
     * NLS fills these public static fields by their names when the class initializes.
     */
    private static final class Resources
    
        extends NLS
        
    {
        public static String specifyConnInfo;
        public static String testDlgTitle;
        public static String testFailed;
        public static String testSuccess;
        
        static
        {
            initializeMessages( OracleCloudTestConnectionActionHandler.class.getName(), Resources.class );
        }
    }
    
}
