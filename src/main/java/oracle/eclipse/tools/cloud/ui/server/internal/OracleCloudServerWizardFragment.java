/*
 * Supplies the server wizard page for an Oracle cloud server, editing the configuration obtained
 * through the server's OracleCloudServer adapter. getModel prepares the server working copy by
 * setting its auto-publish attribute and, for a new server, proposing a name built from the
 * runtime's tenant and service. enter refuses a new server whose runtime is already used by an
 * existing server, and performFinish attaches the task model's runtime when the server has no
 * runtime id. Page completeness comes from both setError in enter and the base class's validation
 * of the form.
 */
package oracle.eclipse.tools.cloud.ui.server.internal;

import oracle.eclipse.tools.cloud.IOracleCloudServerConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudServer;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.util.WtpUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.Element;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.TaskModel;

public final class OracleCloudServerWizardFragment extends OracleCloudBaseWizardFragment
{
    public OracleCloudServerWizardFragment()
    {
        super();
    }
    
    @Override
    protected String getTitle()
    {
        return OracleCloudTools.SERVER_TYPE.getName();
    }

    @Override
    protected String getDescription()
    {
        return Resources.wzdDescription;
    }

    @Override
    protected ImageDescriptor getImageDescriptor()
    {
        return AbstractUIPlugin.imageDescriptorFromPlugin( "oracle.eclipse.tools.cloud.ui", "images/cloud-wizban.gif" );
    }

    @Override
    protected Element getModel()
    {
        final TaskModel taskModel = this.getTaskModel();
        final IServerWorkingCopy server = (IServerWorkingCopy)taskModel.getObject( TaskModel.TASK_SERVER );
        final OracleCloudServer cloudServer = (OracleCloudServer) server.loadAdapter( OracleCloudServer.class, null );
        final IOracleCloudServerConfig model = cloudServer.getConfig();
        
        try {
            
            // Turn off automatic publishing for this server

            int autoPubOption = 1;
           
            // Any failure here is logged and the model is still returned, so the form opens
            // regardless.
            server.setAttribute( "auto-publish-setting", autoPubOption );
            
        }
        catch( Exception e )
        {
            CloudUiPlugin.log( e );
        }
                
        // Only new servers, which have no original, get a generated name; existing servers keep
        // theirs.
        if( server.getOriginal() == null )
        {
            OracleCloudRuntime rt 
                = (OracleCloudRuntime) server.getRuntime().loadAdapter( OracleCloudRuntime.class, new NullProgressMonitor() );
            
            // For tenant t1 and service svc the proposed name is t1-svc before
            // findUniqueServerName is applied.
            String name = rt.getTenantName() + "-" + rt.getServiceName();
            
            model.setName(WtpUtil.findUniqueServerName(name));
        }
        
        return model;
    }
    
    @Override
    public void performFinish(IProgressMonitor monitor) throws CoreException
    {
        super.performFinish(monitor);
        
        final TaskModel taskModel = this.getTaskModel();
        
        final IRuntime wc = (IRuntime)taskModel.getObject( TaskModel.TASK_RUNTIME );
        
        IServerWorkingCopy swc = (IServerWorkingCopy) taskModel.getObject( TaskModel.TASK_SERVER );
        
        // Defaulting to an empty string treats a missing runtime-id attribute the same as an empty
        // one.
        String rtId = swc.getAttribute("runtime-id", "");
        
        if( rtId.length() == 0 )
        { 
            // The runtime comes from the task model, so the server is tied to the runtime chosen
            // or created earlier in the wizard.
            swc.setRuntime(wc);
        }
    }
    
    @Override
    public void enter()
    {
        super.enter();
        
        // Allow only one new server per runtime connection
        
        final TaskModel taskModel = this.getTaskModel();
        final IServerWorkingCopy server = (IServerWorkingCopy)taskModel.getObject( TaskModel.TASK_SERVER );
        // The server must already have a runtime here, as getRuntime is used without a null check.
        final String runtimeId = server.getRuntime().getId();
        
        if ( server.getOriginal() == null )
        {
            IServer [] servers = ServerCore.getServers();
            
            for ( IServer s : servers )
            {
                IRuntime otherRuntime = s.getRuntime();
                // Servers without a runtime map to null, which never equals runtimeId, so they
                // never trigger the error.
                String otherRuntimeId = otherRuntime != null ? otherRuntime.getId() : null;
                
                if ( runtimeId.equals(otherRuntimeId ))
                {
                    // setError marks the page incomplete, and returning skips the setError(null)
                    // below, which would clear it.
                    setError("Java Cloud Service instance with the same connection already exists.");
                    return;
                }
            }
        }
        
        // Reached for existing servers and for new servers whose runtime is unused; it clears any
        // earlier error and marks the page complete until form validation says otherwise.
        setError(null);
    }
    

    
    
    @Override
    protected String getUserInterfaceDef()
    {
        return "OracleCloudServerConfigForm";
    }

    @Override
    protected String getInitialFocus()
    {
        return IOracleCloudServerConfig.PROP_NAME.name();
    }

    private static final class Resources extends NLS
    {
        public static String wzdDescription;
        
        static
        {
            // Loads wzdDescription from the message bundle named after the fragment class.
            initializeMessages( OracleCloudServerWizardFragment.class.getName(), Resources.class );
        }
    }
}
