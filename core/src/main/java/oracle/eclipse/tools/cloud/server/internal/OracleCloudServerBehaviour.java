/*
 * The WTP server behaviour of a Java cloud service server: it publishes modules to the service.
 */
package oracle.eclipse.tools.cloud.server.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class OracleCloudServerBehaviour extends ServerBehaviourDelegate {
    /**
     * The service runs in the cloud, so its server is started from the start.
     */
    @Override
    protected void initialize(IProgressMonitor monitor) {
        setServerState(IServer.STATE_STARTED);
    }

    /**
     * Writes the module as an archive into stageDir and returns the archive's path, or null when it
     * could not be exported.
     */
    public static String exportModuleToArchive(IModule module, String stageDir, IProgressMonitor monitor)
            throws CoreException {
        throw new UnsupportedOperationException("NOT YET");
    }
}
