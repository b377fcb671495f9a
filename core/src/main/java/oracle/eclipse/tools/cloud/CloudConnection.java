/*
 * A connection to a cloud account, made from a saved cloud profile: the tree root of the Cloud
 * view. It holds the profile, the account's services and the connection state.
 */
package oracle.eclipse.tools.cloud;

import java.util.Objects;

import oracle.eclipse.tools.cloud.profile.ConnectionState;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ResourceStoreException;

public class CloudConnection extends PlatformObject {
    private final ICloudProfile profile;
    private final CloudServices services = new CloudServices(this);

    public CloudConnection(ICloudProfile profile) {
        this.profile = profile;
    }

    public ICloudProfile profile() {
        return profile;
    }

    public CloudServices services() {
        return services;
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
     * Whether a setting of the profile differs from this connection's profile.
     */
    public boolean hasChanged(ICloudProfile profile) {
        for (PropertyDef p : ICloudProfile.TYPE.properties()) {
            if (p instanceof ValueProperty && !Objects.equals(((Value<?>) this.profile.property(p)).text(false),
                ((Value<?>) profile.property(p)).text(false))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes over and saves the settings of the profile.
     */
    public void update(ICloudProfile profile) {
        this.profile.copy(profile);
        try {
            this.profile.resource().save();
        } catch (ResourceStoreException e) {
            CloudPlugin.log(e);
        }
    }

    /**
     * Deletes the connection and its saved profile.
     */
    public void remove() {
        OracleCloudTools.remove(this);
    }

    /**
     * The admin URL of the account's Java cloud services.
     */
    public String getJcsSxAdminUrl() {
        return profile.getCloudPortalUrl().content();
    }
}
