/*
 * A service of a cloud account, as listed under its connection in the Cloud view. The kinds of
 * service (Java, JCS, database, storage, developer, application container) extend it; a plain
 * CloudService is a service the tools only open in a browser.
 */
package oracle.eclipse.tools.cloud.common;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;

import org.eclipse.sapphire.ImageData;

public class CloudService extends ServiceDesc implements ActivationStateFilter {
    public String getName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudConnection connection() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Whether the connection's user administers the service.
     */
    public boolean isAdminUser() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isActivated() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setActivated(boolean activated) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The kind of service as shown in the Cloud view, e.g. "Java".
     */
    public String getTypeLabel() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public ImageData getImage() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The URL of the identity (IDM) console of the service's identity domain.
     */
    public String getIdmUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The rank that orders the service among its siblings in the Cloud view.
     */
    public int getCategory() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
