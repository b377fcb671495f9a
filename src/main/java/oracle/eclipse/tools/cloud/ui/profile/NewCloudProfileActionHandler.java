/*
 * Property-editor action that opens the new cloud profile wizard on a freshly created profile.
 * When the wizard finishes with OK, it points the edited target config at the new profile and
 * refreshes the services that depend on that profile. The handler owns the profile and disposes it
 * afterwards, whether the wizard was finished or cancelled.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import oracle.eclipse.tools.cloud.CloudProfileUtils;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.internal.OracleCloudTargetConfigServices;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.forms.PropertyEditorActionHandler;
import org.eclipse.swt.widgets.Display;

// Handler for New Cloud Profile button
public class NewCloudProfileActionHandler extends PropertyEditorActionHandler {

	@Override
	protected Object run(Presentation context) {
		final ICloudProfile profile = CloudProfileUtils.newProfile();
		// The id is captured before the wizard runs, so it is still available after the dialog
		// closes, when it is used to select the new profile.
		final String newProfileId = profile.getId().content();

		NewCloudProfileWizard wzd = new NewCloudProfileWizard(profile);
		WizardDialog dlg = new WizardDialog(Display.getDefault()
				.getActiveShell(), wzd);
		if (dlg.open() == Window.OK) {
			// TODO: Find a better way to set the dropdown list selection
			IOracleCloudTargetConfig cloudConfig = (IOracleCloudTargetConfig) getModelElement();
			PossibleValuesService dcSvc = cloudConfig.getProfileId().service(
					PossibleValuesService.class);
			OracleCloudTargetConfigServices.CloudProfileValueService cpvs = (OracleCloudTargetConfigServices.CloudProfileValueService) dcSvc;
			// The profile list is rebuilt before setProfileId so that the list already contains
			// the new profile when its id is set.
			cpvs.updateDropdownList();
			cloudConfig.setProfileId(newProfileId);

			// Reset Service Name
			OracleCloudTargetConfigServices.JavaServiceNameValueService svcName = cloudConfig.getService().service(
					OracleCloudTargetConfigServices.JavaServiceNameValueService.class);
			// After the profile changes, the service name list and the service URL default are
			// refreshed so they follow the new profile.
			svcName.updateDropdownList();

			OracleCloudTargetConfigServices.ServiceUrlDefaultValueService serviceUrlDefaultSvc = cloudConfig
					.getServiceUrl().service(
							OracleCloudTargetConfigServices.ServiceUrlDefaultValueService.class);
			serviceUrlDefaultSvc.refreshControl();
		}

		// A wizard built with the one-argument constructor does not dispose the profile it was
		// given, so the handler disposes it here.
		if (!profile.disposed()) {
			profile.dispose();
		}

		return null;
	}

}
