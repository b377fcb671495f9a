/*
 * An application container service (APaaS) of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.dev.DevCloudApi;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.core.runtime.Platform;
import org.eclipse.sapphire.ImageData;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class ApaasServiceDesc extends CloudService {
    /** The type of the server an activated service gets, and its attributes naming the service. */
    public static final String SERVER_TYPE_ID = "oracle.cloud.apaas.server";
    public static final String INSTANCE_ID = "INSTANCE_ID";
    public static final String PROFILE_ID = "ATTR_CLOUD_PROFILE_ID";

    public ApaasServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    // Null when the image is missing, which SwtResourceCache turns into no image.
    public static final ImageData IMG_APAAS_SERVICE = ImageData.readFromClassLoader(ApaasServiceDesc.class,
        "images/apaas_service.png").optional();

    @Override
    public ImageData getImage() {
        return IMG_APAAS_SERVICE;
    }

    /**
     * The server made when the service was activated, or null.
     */
    public IServer server() {
        for (IServer s : ServerCore.getServers()) {
            if (s.getServerType() != null && SERVER_TYPE_ID.equals(s.getServerType().getId())
                && getName().equals(s.getAttribute(INSTANCE_ID, (String) null))
                && connection().profile().getId().content().equals(s.getAttribute(PROFILE_ID, (String) null))) {
                return s;
            }
        }
        return null;
    }

    private RemoteData<List<?>> applications;

    /**
     * The applications of the service, read from the cloud on demand; the apaas bundle makes them
     * (its Application.list, loaded by bundle name as the Cloud view loads its activator).
     */
    public synchronized RemoteData<?> getApplicationsFecther() {
        if (applications == null) {
            applications = new RemoteData<List<?>>("Fetching the applications of " + getName()) {
                @Override
                protected List<?> read() throws Exception {
                    ICloudProfile profile = connection().profile();
                    Map<String, Map<String, String>> answer = DevCloudApi.get(profile, profile.getCloudPortalUrl()
                        .content() + "/" + profile.getIdentityDomain().content() + "/api/apaas/" + getName() + "/apps");
                    Class<?> cl = Platform.getBundle("oracle.eclipse.tools.cloud.apaas")
                        .loadClass("oracle.eclipse.tools.cloud.apaas.Application");
                    return (List<?>) cl.getMethod("list", Map.class).invoke(null, answer);
                }
            };
        }
        return applications;
    }
}
