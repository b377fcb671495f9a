/*
 * Edits a copy of a cloud connection's profile in a Sapphire form, so changes reach the connection
 * only when OK is pressed. setElement builds that working copy from the connection's profile.
 * performOk validates and applies it, then refreshes the cloud profile view, and dispose releases
 * the copy.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;

public final class CloudProfilePropertypage extends SapphirePropertyPage
{
    private CloudConnection connection;
    private ICloudProfile profileWorkingCopy;

    @Override
    public void setElement( final IAdaptable element )
    {
        super.setElement( element );

        this.connection = element.getAdapter(CloudConnection.class);

        // The copy is taken while holding the connection's monitor, so it cannot interleave with
        // other code that locks the same connection.
        synchronized( this.connection )
        {
            this.profileWorkingCopy = ICloudProfile.TYPE.instantiate();

            ICloudProfile profile = this.connection.profile();

            this.profileWorkingCopy.setId( profile.getId().content() );
            this.profileWorkingCopy.copy( profile );
            // In debug mode the working copy also carries a listing of all SSH tunnels, so the
            // form can show it.
            if(OracleCloudTools.isDebugMode()){
            	this.profileWorkingCopy.setDebugInfo(OracleCloudSshTunnel.Factory.listAllAsString());
            }
        }

        // The form definition is loaded through NewCloudProfileWizard, so this page and the wizard
        // share the CloudProfileConfigForm layout.
        init
        (
            this.profileWorkingCopy,
            DefinitionLoader.sdef(NewCloudProfileWizard.class).form("CloudProfileConfigForm")
        );
    }

    @Override
    public void createControl(Composite parent) {
    	super.createControl(parent);
	}

	@Override
    public boolean performOk()
    {
    	if( OracleCloudTools.isDebugMode() ){
    		// The tunnel listing is cleared before the working copy is compared and applied.
    		this.profileWorkingCopy.getDebugInfo().clear();
    	}
        // The connection is validated only when the profile changed and debug mode is off; an
        // invalid result returns false, which keeps the page open with nothing applied.
        boolean needRefresh = this.connection.hasChanged( this.profileWorkingCopy );
		if (!OracleCloudTools.isDebugMode() && needRefresh){
			 if (!ValidateCloudConnectionActionHandler.validateConnection( this.profileWorkingCopy ).ok()){
				 return false;
			 }
        }
        this.connection.update( this.profileWorkingCopy );


        // A changed profile refetches the service list and refreshes the connection's node in the
        // tree; otherwise the view is only asked to update the connection.
        if( needRefresh )
        {
            this.connection.services().fetch( true );
            CloudProfileView.getFromActivePerspective().tableViewer.refresh( this.connection );
        }
        else
        {
            CloudProfileView.getFromActivePerspective().update( this.connection );
        }

        return super.performOk();
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // The working copy belongs to this page and is disposed after the page itself.
        this.profileWorkingCopy.dispose();
    }

}
