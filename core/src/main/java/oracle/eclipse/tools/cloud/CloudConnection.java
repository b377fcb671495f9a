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

    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState state) {
        connectionState = state;
    }

    public String name() {
        return profile().getConnectionName().content();
    }

    /**
     * Whether the profile differs from this connection's profile.
     */
    public boolean hasChanged(ICloudProfile profile) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Takes over and saves the settings of the profile.
     */
    public void update(ICloudProfile profile) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Deletes the connection and its saved profile.
     */
    public void remove() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The admin URL of the account's Java cloud services.
     */
    public String getJcsSxAdminUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
