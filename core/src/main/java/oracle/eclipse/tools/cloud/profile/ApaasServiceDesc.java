/*
 * An application container service (APaaS) of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.sapphire.ImageData;
import org.eclipse.wst.server.core.IServer;

public class ApaasServiceDesc extends CloudService {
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
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The applications of the service, read from the cloud on demand.
     */
    public RemoteData<?> getApplicationsFecther() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
