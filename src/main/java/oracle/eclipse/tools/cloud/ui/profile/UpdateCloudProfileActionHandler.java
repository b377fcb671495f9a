/*
 * A Sapphire property-editor action that opens the cloud profile wizard on the profile chosen in a
 * target configuration. When the wizard finishes with OK, it refreshes the profile dropdown's
 * possible values. The action is disabled while no profile id is set.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.internal.OracleCloudTargetConfigServices;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.forms.PropertyEditorActionHandler;
import org.eclipse.swt.widgets.Display;

public class UpdateCloudProfileActionHandler extends PropertyEditorActionHandler
{
    protected Object run(final Presentation context) 
    {
        IOracleCloudTargetConfig cloudConfig = (IOracleCloudTargetConfig) getModelElement();
        String profileId = cloudConfig.getProfileId().text();
        
        // With no profile selected, no wizard opens.
        if (profileId == null)
            return null;
        
        ICloudProfile profile = OracleCloudTools.connection(profileId).profile();
        
        NewCloudProfileWizard wzd = new NewCloudProfileWizard(profile);          
        final WizardDialog dlg = new WizardDialog( Display.getDefault().getActiveShell(), wzd );   

        // Only a completed wizard refreshes the dropdown, so edits to the profile show up in it;
        // cancelling leaves the list unchanged.
        if( dlg.open() == WizardDialog.OK )
        {   
            // The cast assumes the profile property's possible-values service is the
            // CloudProfileValueService, whose updateDropdownList reloads the choices.
            OracleCloudTargetConfigServices.CloudProfileValueService dcSvc = (OracleCloudTargetConfigServices.CloudProfileValueService) cloudConfig.getProfileId().service(PossibleValuesService.class);
            dcSvc.updateDropdownList();            
        }

        return null;
    }
    
    @Override
    protected boolean computeEnablementState()
    {
        IOracleCloudTargetConfig cloudConfig = (IOracleCloudTargetConfig) getModelElement();
        String profileId = cloudConfig.getProfileId().content();
        
        if (profileId == null)
            return false;
        
        // Once a profile id is present, the base class makes the final decision.
        return super.computeEnablementState();
    }

}
