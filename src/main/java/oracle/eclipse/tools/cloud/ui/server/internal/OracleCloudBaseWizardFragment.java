/*
 * Provides the page logic shared by the cloud server and runtime wizards, while subclasses supply
 * the title, description, banner image, Sapphire model, form definition name and initial focus
 * property. createComposite builds a Sapphire form over the model and hooks validation so that the
 * wizard message and page completeness follow the model's validation status. The page starts
 * incomplete and becomes completable only after refreshStatus sees no error or setError is given a
 * null message.
 */
package oracle.eclipse.tools.cloud.ui.server.internal;

import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.common.ui.util.SwtUtil;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.PropertyValidationEvent;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

public abstract class OracleCloudBaseWizardFragment extends WizardFragment
{
    private Element model;
    private IWizardHandle wizard;
    
    public OracleCloudBaseWizardFragment()
    {
        super();
        
        // The page stays incomplete until the form has been created and validated.
        setComplete( false );
    }
    
    public final boolean hasComposite()
    {
        return true;
    }
    
    @Override
    public void setTaskModel( TaskModel taskModel )
    {
        super.setTaskModel( taskModel );
    
        // Replacing the task model discards any earlier validation result, so completeness is
        // reset until the form validates again.
        setComplete( false );
    }
    
    protected abstract String getTitle();
    protected abstract String getDescription();
    protected abstract ImageDescriptor getImageDescriptor();
    protected abstract Element getModel();
    protected abstract String getUserInterfaceDef();
    protected abstract String getInitialFocus();
    
    public final Composite createComposite( final Composite parent, final IWizardHandle handle )
    {
        this.model = getModel();

        // Listening on every property ("*") means a validation change on any property re-runs
        // refreshStatus over the whole model.
        this.model.attach
        (
            new FilteredListener<PropertyValidationEvent>()
            {
                @Override
                protected void handleTypedEvent( final PropertyValidationEvent event )
                {
                    refreshStatus();
                }
            },
            "*" 
        );
        
        // The handle must be stored before refreshStatus runs, because refreshStatus writes to it
        // without a null check.
        this.wizard = handle;
        this.wizard.setTitle( getTitle() );
        this.wizard.setDescription( getDescription() );
        this.wizard.setImageDescriptor( getImageDescriptor() );
        
        // The layout comes from the OracleCloudTools definition file, using the form whose name
        // the subclass returns.
        SapphireForm control = new SapphireForm
        (
            parent, 
            this.model,
            DefinitionLoader.context( CloudUiPlugin.class ).sdef( "oracle.eclipse.tools.cloud.ui.OracleCloudTools" ).form( getUserInterfaceDef() )
        );
        
        control.setLayoutData( SwtUtil.gdfill() );
        control.part().setFocus( getInitialFocus() );
        
        // Sets the initial message and completeness before the user edits anything.
        refreshStatus();
        
        return control;
    }
    
    private void refreshStatus()
    {
        final Status status = this.model.validation();
        
        // Only errors block the page; a WARNING status shows its text but still calls
        // setComplete(true).
        if( status.severity() == Status.Severity.ERROR )
        {
            this.wizard.setMessage( status.message(), IMessageProvider.ERROR );
            setComplete( false );
        }
        else if( status.severity() == Status.Severity.WARNING )
        {
            
            this.wizard.setMessage( status.message(), IMessageProvider.WARNING );
            setComplete( true );
        }
        else
        {
            this.wizard.setMessage( null, IMessageProvider.NONE );
            setComplete( true );
        }
        
        wizard.update();
        
        
    }
    
    /**
     * Lets subclasses report problems the model does not validate; a null message clears the
     * message and marks the page complete. The message is shown only once the handle exists, and
     * the next validation event replaces it through refreshStatus.
     */
    protected void setError(final String msg )
    {
        if( wizard != null )    
            wizard.setMessage( msg, IMessageProvider.ERROR );
        
        setComplete( msg == null );
    }
    
}
