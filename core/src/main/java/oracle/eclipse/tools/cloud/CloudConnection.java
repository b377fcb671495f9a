/*
 * A connection to a cloud account, made from a saved cloud profile: the tree root of the Cloud
 * view. It holds the profile, the account's services and the connection state.
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.profile.ConnectionState;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.PlatformObject;

public class CloudConnection extends PlatformObject {
    public ICloudProfile profile() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudServices services() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setConnectionState(ConnectionState state) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
