/*
 * Static helpers that create cloud profiles and the servers of activated services.
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.wst.server.core.IServer;

public final class CloudProfileUtils {
    public static ICloudProfile newProfile() {
        return ICloudProfile.TYPE.instantiate();
    }

    public static IServer createServer(CloudService service) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
