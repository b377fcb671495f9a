/*
 * A Java cloud service of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.sapphire.ImageData;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class JavaServiceDesc extends CloudService {
    public JavaServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    // Null when the image is missing, which SwtResourceCache turns into no image.
    public static final ImageData IMG_JAVA_SERVICE = ImageData.readFromClassLoader(JavaServiceDesc.class,
        "images/java_service.png").optional();
    public static final ImageData IMG_JAVA_SERVICE_INACTIVE = ImageData.readFromClassLoader(JavaServiceDesc.class,
        "images/java_service_inactive.png").optional();

    /**
     * The server made when the service was activated, or null.
     */
    public IServer server() {
        // Scans every server in the workspace on each call and returns the first one that has the
        // cloud server type, has a runtime, and whose OracleCloudRuntime config names both this
        // profile's id and this service's name; null when none matches.
        for (IServer s : ServerCore.getServers()) {
            // The server type is compared by identity. Servers without a runtime are skipped
            // because their config cannot be reached.
            if (s.getServerType() == OracleCloudTools.SERVER_TYPE && s.getRuntime() != null) {
                IOracleCloudTargetConfig c = ((OracleCloudRuntime) s.getRuntime().loadAdapter(OracleCloudRuntime.class,
                    null)).getConfig();
                // Both ids must match, so a server for a service of the same name under another
                // profile does not count.
                if (connection().profile().getId().content().equals(c.getProfileId().content())
                    && getName().equals(c.getService().content())) {
                    return s;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isActivated() {
        return server() != null;
    }

    @Override
    public ImageData getImage() {
        // The icon follows activation, so each call repeats the full server scan of server().
        return isActivated() ? IMG_JAVA_SERVICE : IMG_JAVA_SERVICE_INACTIVE;
    }
}
