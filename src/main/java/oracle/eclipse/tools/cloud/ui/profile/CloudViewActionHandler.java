/*
 * Base for command handlers that act on the cloud profile view; findCloudProfileView looks the
 * view up in the active page and yields null when it is not open.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.ui.PlatformUI;

public abstract class CloudViewActionHandler extends AbstractHandler {

	protected CloudProfileView findCloudProfileView()
	{
		return (CloudProfileView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
				findView( CloudProfileView.ID );
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public void dispose() 
	{
		super.dispose();
	}
}
