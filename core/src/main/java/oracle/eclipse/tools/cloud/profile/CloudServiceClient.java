/*
 * A client of one of the cloud's services, made for a cloud profile.
 */
package oracle.eclipse.tools.cloud.profile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public interface CloudServiceClient {
    /**
     * Signs in with the profile; a status of type "Oracle.Cloud.UnsupportedVersion" means the
     * cloud is of a version these tools do not support.
     */
    Status validate(IProgressMonitor monitor);
}
