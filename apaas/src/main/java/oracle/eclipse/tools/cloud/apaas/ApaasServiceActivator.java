/*
 * Activates an application container (APaaS) service by making its WTP server. The Cloud view
 * loads this class by name through this bundle.
 */
package oracle.eclipse.tools.cloud.apaas;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

public final class ApaasServiceActivator {
    /**
     * The service's server, made now unless it has one; null when it could not be made.
     */
    public static IServer createServer(ApaasServiceDesc service, IProgressMonitor monitor) {
        if (service.server() != null) {
            return service.server();
        }
        try {
            IServerWorkingCopy swc = ServerCore.findServerType(ApaasServiceDesc.SERVER_TYPE_ID).createServer(null, null,
                null, monitor);
            swc.setName(service.connection().profile().getIdentityDomain().content() + "-" + service.getName());
            swc.setAttribute(ApaasServiceDesc.INSTANCE_ID, service.getName());
            swc.setAttribute(ApaasServiceDesc.PROFILE_ID, service.connection().profile().getId().content());
            return swc.saveAll(true, monitor);
        } catch (CoreException e) {
            CloudPlugin.log(e);
            return null;
        }
    }
}
