/*
 * Activates an application container (APaaS) service by making its WTP server. The Cloud view
 * loads this class by name through this bundle.
 */
package oracle.eclipse.tools.cloud.apaas;

import oracle.eclipse.tools.cloud.profile.ApaasServiceDesc;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IServer;

public final class ApaasServiceActivator {
    public static IServer createServer(ApaasServiceDesc service, IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
