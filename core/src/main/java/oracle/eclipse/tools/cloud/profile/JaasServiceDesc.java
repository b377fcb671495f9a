/*
 * A JCS (Java Cloud Service) instance of a cloud account, with the config of its local WebLogic
 * server.
 */
package oracle.eclipse.tools.cloud.profile;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class JaasServiceDesc extends CloudService {
    public JaasServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    /**
     * The instance's entry among the profile's JCS instances (same name), or null.
     */
    public IJaasInstanceConfig getJaasConfig() {
        for (IJaasInstanceConfig config : connection().profile().getJaasInstances()) {
            if (getName().equals(config.getName().content())) {
                return config;
            }
        }
        return null;
    }

    /**
     * The WebLogic server made when the instance was activated, or null.
     */
    public WeblogicServer weblogicServer() {
        IJaasInstanceConfig config = getJaasConfig();
        String id = config == null ? null : config.getServerId().content();
        IServer server = id == null ? null : ServerCore.findServer(id);
        return server == null ? null : (WeblogicServer) server.loadAdapter(WeblogicServer.class, null);
    }

    public boolean isRunning() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
