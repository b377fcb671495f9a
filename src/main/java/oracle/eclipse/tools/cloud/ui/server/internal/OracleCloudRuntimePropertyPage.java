/*
 * Shows the cloud target settings of a server's runtime as a Sapphire property page. setElement
 * adapts the page element to an IServer, takes a working copy of its runtime and binds the form to
 * the configuration of that copy's OracleCloudRuntime adapter, so edits collect in the working
 * copy. Both OK and Apply write the working copy back through saveChanges.
 */
package oracle.eclipse.tools.cloud.ui.server.internal;

import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;

public class OracleCloudRuntimePropertyPage extends SapphirePropertyPage
{
    private IServer server;
    private IRuntimeWorkingCopy runtimeWc = null;
    
    public OracleCloudRuntimePropertyPage()
    {
    }
    
    @Override
    public void setElement( final IAdaptable element )
    {
        super.setElement( element );
        
        // The element must adapt to an IServer that has a runtime, since neither is null-checked
        // before use.
        this.server = element.getAdapter( IServer.class );
    
        IRuntime rt = this.server.getRuntime();
        
        // Editing a working copy keeps the runtime itself unchanged until saveChanges runs.
        runtimeWc = rt.createWorkingCopy();
        
        OracleCloudRuntime cloudRuntime 
            = (OracleCloudRuntime) runtimeWc.loadAdapter( OracleCloudRuntime.class, null );
        
        IOracleCloudTargetConfig cfg = cloudRuntime.getConfig();
        
        
        init
        (
            cfg,
            DefinitionLoader.context( CloudUiPlugin.class ).sdef( "oracle.eclipse.tools.cloud.ui.OracleCloudTools" ).form( "OracleCloudTargetPropertyPage" )
        );
    }
    
    @Override
    public void createControl(Composite parent) {
	    super.createControl(parent);
	    
	    // hide Restore Defaults and Apply buttons
	    getDefaultsButton().setVisible(false);
	    getApplyButton().setVisible(false);
    }
    
    private boolean saveChanges()
    {
        try
        {
            // The true argument is the force flag of the save; a CoreException is shown on the
            // page and the save reports failure.
            this.runtimeWc.save( true, new NullProgressMonitor() );
        }
        catch (CoreException e)
        {
            setErrorMessage( e.getMessage() );
            return false;
        }
        return true;
    }
    
    @Override
    protected void performApply()
    {
        saveChanges();
    }
    
    @Override
    public boolean performOk() 
    {        
        // Saving happens before the superclass call; a failed save keeps the page open.
        return saveChanges() && super.performOk();
    }
}
