/*
 * A Java cloud service of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.common.CloudService;

import org.eclipse.sapphire.ImageData;
import org.eclipse.wst.server.core.IServer;

public class JavaServiceDesc extends CloudService {
    // Null when the image is missing, which SwtResourceCache turns into no image.
    public static final ImageData IMG_JAVA_SERVICE = ImageData.readFromClassLoader(JavaServiceDesc.class,
        "images/java_service.png").optional();
    public static final ImageData IMG_JAVA_SERVICE_INACTIVE = ImageData.readFromClassLoader(JavaServiceDesc.class,
        "images/java_service_inactive.png").optional();

    /**
     * The server made when the service was activated, or null.
     */
    public IServer server() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
