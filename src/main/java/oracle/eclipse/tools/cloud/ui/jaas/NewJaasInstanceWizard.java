/*
 * Wizard that edits a copy of a JAAS service's configuration and, on finish, writes it back, saves
 * it and refreshes the cloud profile view. The constructor fills the copy's Java location from a
 * WebLogic runtime of the same version. Outside debug mode it also clears the password. The copy
 * is disposed with the wizard.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerRuntime;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireWizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

public class NewJaasInstanceWizard extends SapphireWizard<IJaasInstanceConfig> implements INewWizard {
	/**
	 * Form-bound copy; the service's own config changes only in performFinish.
	 */
	final IJaasInstanceConfig jaasConfigWorkingCopy;

	final JaasServiceDesc jaasDesc;
	public NewJaasInstanceWizard(JaasServiceDesc jaasDesc) {
		this.jaasDesc = jaasDesc;
		jaasConfigWorkingCopy
		= IJaasInstanceConfig.TYPE.instantiate(); 
		jaasConfigWorkingCopy.copy(jaasDesc.getJaasConfig());
		
		try
		{
			// Set Java Location from WLS
			String wlsVersion = jaasDesc.getJaasConfig().getWlsVersion()
					.content();
			// Each runtime's WebLogic install version string is compared with the config's
			// version. The first equal one supplies its VM install path as the Java location and
			// ends the loop.
			for (IRuntime rt : ServerCore.getRuntimes()) {
				WeblogicServerRuntime wsrt = (WeblogicServerRuntime) rt
						.loadAdapter(WeblogicServerRuntime.class,
								new NullProgressMonitor());
				// Runtimes that are not WebLogic return a null adapter and are skipped.
				if (wsrt == null) {
					continue;
				}
				String rtVer = wsrt.getWebLogicServerInstall().getVersion()
						.toString();

				if (rtVer.equals(wlsVersion)) {
					final String jdkPath = wsrt.getVMInstall()
							.getInstallLocation().getAbsolutePath();

					jaasConfigWorkingCopy.setJavaLocation(jdkPath);
					
					break;
				}
			}
		}
		catch(Exception e) {
			// Any exception while reading runtimes is logged, and the wizard opens with the Java
			// location copied from the service.
			CloudPlugin.log(new Exception("Error accessing WebLogic runtimes.", e));
		}

		if (!OracleCloudTools.isDebugMode()) {
		    // Outside debug mode the stored password is not shown
		    jaasConfigWorkingCopy.getPassword().clear();
		}
		// init comes last so the form starts from the completed copy, including the cleared
		// password.
		init(jaasConfigWorkingCopy
				, DefinitionLoader.sdef(NewJaasInstanceWizard.class).wizard("NewJaasInstanceWizard"));

	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	protected Status performFinish(ProgressMonitor monitor) {
		try {
			// The edited values go into the service's own config object, which is then saved.
			IJaasInstanceConfig cfg = jaasDesc.getJaasConfig(); 
			cfg.copy(jaasConfigWorkingCopy);
			cfg.resource().save();
			
			// Finish may run off the UI thread, so the view refresh is posted with asyncExec; if
			// the view is not open, nothing is refreshed.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					CloudProfileView cloudView = (CloudProfileView) page
							.findView("oracle.eclipse.tools.cloud.ui.CloudProfileView");
					if (cloudView != null) {
						cloudView.refresh(jaasDesc.connection());
					}
				}
			});

		} catch (ResourceStoreException e) {
			// A save failure returns an error status and skips the superclass finish.
			return Status.createErrorStatus(e);
		}

		return super.performFinish(monitor);
	}
    @Override
    protected void performPostFinish() {
        super.performPostFinish();
    }
    
	@Override
	public void dispose() {
		super.dispose();

		if (jaasConfigWorkingCopy != null) {
			jaasConfigWorkingCopy.dispose();
		}
	}
}
