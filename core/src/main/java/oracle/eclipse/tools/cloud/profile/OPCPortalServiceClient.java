/*
 * The client of the cloud portal, where a profile signs in and lists its account's services.
 */
package oracle.eclipse.tools.cloud.profile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public class OPCPortalServiceClient implements CloudServiceClient {
    public OPCPortalServiceClient(ICloudProfile profile) {
    }

    public Status validate(IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
