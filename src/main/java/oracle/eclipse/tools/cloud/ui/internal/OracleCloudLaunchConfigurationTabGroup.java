/*
 * Launch configuration tab group that shows the standard Environment tab followed by the Common
 * tab. It links each tab to the dialog before registering them.
 */
package oracle.eclipse.tools.cloud.ui.internal;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class OracleCloudLaunchConfigurationTabGroup 
    extends AbstractLaunchConfigurationTabGroup 
{
	/**
	 * Holds the environment tab that was created most recently by createTabs.
	 */
	private EnvironmentTab envTab;

	public OracleCloudLaunchConfigurationTabGroup() 
	{
	}

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) 
	{
		envTab = new EnvironmentTab();

		ILaunchConfigurationTab commonTab = new CommonTab();
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] 
		{
			envTab,
			commonTab
		};
		for (ILaunchConfigurationTab tab : tabs) {
			// Each tab must know its dialog before setTabs, so that it can report changes back to
			// the dialog.
			tab.setLaunchConfigurationDialog(dialog);
		}
		setTabs(tabs);
	}

}
