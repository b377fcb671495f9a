/*
 * Supplies the runtime wizard page for an Oracle cloud runtime, handing the base fragment the
 * runtime's target configuration as its model. getModel reads the runtime from the task model,
 * remembers it, and for a configuration with no profile preselects the first connection's profile
 * and its first Java service. setTaskModel blanks the name of a new runtime, enter puts the
 * remembered runtime back if the task model holds a different one, and performFinish fills in a
 * default name, saves the working copy and resets the runtime adapter.
 */
package oracle.eclipse.tools.cloud.ui.server.internal;

import java.util.Iterator;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.Element;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.core.internal.RuntimeWorkingCopy;

public final class OracleCloudRuntimeWizardFragment extends OracleCloudBaseWizardFragment
{
    /**
     * Set by getModel and read by enter; null until the form has been created.
     */
    private IRuntime runtimeWc = null;
    
    public OracleCloudRuntimeWizardFragment()
    {
        super();        
    }
    
    @Override
    protected String getTitle()
    {
        return OracleCloudTools.RUNTIME_TYPE.getName();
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
       
        // All later steps read the same TASK_RUNTIME entry, so this is the object the form edits.
        runtimeWc = (IRuntime)this.getTaskModel().getObject( TaskModel.TASK_RUNTIME );
        
        OracleCloudRuntime cloudRuntime 
            = (OracleCloudRuntime) runtimeWc.loadAdapter( OracleCloudRuntime.class, null );
        
        IOracleCloudTargetConfig cfg = cloudRuntime.getConfig();
        
        //If no profile is set then defaulting initial cloud service instance to
        // first java service in first available profile, if any
        
        if( cfg.getProfileId().content() == null)
        {
            try
            {
            	// Only the first connection is used; with no connections the profile stays unset
            	// and the user must choose it.
            	Iterator connectionIterator = OracleCloudTools.connections().iterator();
            	        
            	if( connectionIterator.hasNext() )
            	{
            		CloudConnection connection = (CloudConnection)connectionIterator.next();	
            		
            		final ICloudProfile p = connection.profile();
            		
                    // The profile id is set before the service search, so it is kept even if no
                    // Java service is found or the service scan throws.
                    cfg.setProfileId(p.getId().content());
                
					Iterator serviceIterator = connection.services().content().iterator();
                
                    while(serviceIterator.hasNext())
                    {
                        Object service = serviceIterator.next();
                        
                        // Services of other types are skipped and the first JavaServiceDesc wins,
                        // so a list of [other, javaA, javaB] selects javaA.
                        if( service instanceof JavaServiceDesc )
                        {
                            cfg.setService(((JavaServiceDesc) service).getName());
                            break;
                        }
                    }
            	}
            }
            catch (Exception e)
            {
                // Not much we can do other than to let user select the runtime instance in this case
            }
        }
        
        return cfg;
    }

    @Override
    protected String getUserInterfaceDef()
    {
        return "OracleCloudTargetConfigForm";
    }

    @Override
    protected String getInitialFocus()
    {
        return IOracleCloudTargetConfig.PROP_PROFILE_ID.name();
    }
      
    @Override
    public void setTaskModel(TaskModel taskModel)
    {
        super.setTaskModel(taskModel);
        
        IRuntimeWorkingCopy rwc = ( IRuntimeWorkingCopy ) this.getTaskModel().getObject( TaskModel.TASK_RUNTIME );
        
        // Only a runtime with no original, one being newly created, has its name cleared; editing
        // an existing runtime keeps its name.
        if (rwc.getOriginal() == null) {
        
             rwc.setName(null);
             
        }
        
        
    }
    
    @Override
    public void enter()
    {
        super.enter();
        
        IRuntime runtime = ( IRuntime ) this.getTaskModel().getObject( TaskModel.TASK_RUNTIME );
        
        // Restores the runtime remembered by getModel when the task model now holds a different
        // one; before getModel runs, runtimeWc is null and nothing changes.
        if( (runtime != runtimeWc)  && (runtimeWc !=  null) )
        {
            
            this.getTaskModel().putObject( TaskModel.TASK_RUNTIME, runtimeWc );
            
        }
    }

    @Override
    public void performFinish(IProgressMonitor monitor) throws CoreException
    {
        super.performFinish(monitor);
        
        IRuntime runtime = ( IRuntime ) this.getTaskModel().getObject( TaskModel.TASK_RUNTIME );
        
        OracleCloudRuntime cloudRuntime = 
            (OracleCloudRuntime) runtime.loadAdapter( OracleCloudRuntime.class, null );        
        
        IOracleCloudTargetConfig config = cloudRuntime.getConfig();

        // text(false) gives the name without its default, so null means no name was entered and
        // the default from text(true) becomes the runtime name.
        if (config.getName().text(false) == null)
        {
          cloudRuntime.getRuntimeWorkingCopy().setName(config.getName().text(true));
        }
        
        cloudRuntime.getVMInstall();
        
        RuntimeWorkingCopy rwc = ((RuntimeWorkingCopy)runtime);
        
        // The task runtime is cast to RuntimeWorkingCopy to save it, so it must be a working copy
        // at finish; reset runs on the adapter only after the save.
        rwc.save(true, monitor);
                      
        cloudRuntime.reset();
    }

    private static final class Resources extends NLS
    {
        public static String wzdDescription;
        
        static
        {
            // Loads wzdDescription from the message bundle named after the fragment class.
            initializeMessages( OracleCloudRuntimeWizardFragment.class.getName(), Resources.class );
        }
    }
}
