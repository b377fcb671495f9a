/*
 * A JCS (Java Cloud Service) instance of a cloud account, with the config of its local WebLogic
 * server.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

public class JaasServiceDesc extends CloudService {
    public IJaasInstanceConfig getJaasConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The WebLogic server made when the instance was activated, or null.
     */
    public WeblogicServer weblogicServer() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isRunning() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
