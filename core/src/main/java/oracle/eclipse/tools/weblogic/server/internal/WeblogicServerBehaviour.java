/*
 * The WTP server behaviour of a WebLogic server: its deployment helper and the servers of its
 * domain that modules can target.
 */
package oracle.eclipse.tools.weblogic.server.internal;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.IJ2EEDeploymentHelper;

import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class WeblogicServerBehaviour extends ServerBehaviourDelegate {
    public IJ2EEDeploymentHelper getPublisher() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The names of the domain's servers.
     */
    public RemoteData<List<String>> getDeploymentTargets() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
