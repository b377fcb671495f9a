/*
 * A JCS (Java Cloud Service) instance of a cloud account, with the config of its local WebLogic
 * server.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.common.CloudService;

public class JaasServiceDesc extends CloudService {
    public IJaasInstanceConfig getJaasConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isRunning() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
