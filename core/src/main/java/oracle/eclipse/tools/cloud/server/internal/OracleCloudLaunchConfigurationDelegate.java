/*
 * The delegate of the cloud server's launch type (oracle.eclipse.tools.cloud.launchConfigurationType):
 * launching a server's configuration starts that server.
 */
package oracle.eclipse.tools.cloud.server.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * Starting a Java cloud service server creates no process: the launch only moves the server's
 * state to started.
 */
public class OracleCloudLaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
    /**
     * Finds the server the configuration belongs to and loads its OracleCloudServerBehaviour
     * adapter. It then calls setupLaunch, which sets STARTING and then STARTED. The mode and
     * launch arguments are not read, so run and debug launches end the same way.
     */
    @Override
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {
        ((OracleCloudServerBehaviour) ServerUtil.getServer(configuration).loadAdapter(OracleCloudServerBehaviour.class,
            monitor)).setupLaunch();
    }
}
