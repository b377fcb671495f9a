/*
 * The WTP runtime of a Java cloud service: the tenant and service it deploys to.
 */
package oracle.eclipse.tools.cloud.server.internal;

import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class OracleCloudRuntime extends RuntimeDelegate {
    public INuviaqDeployer getNuviaqDeployer() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getTenantName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getServiceName() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
