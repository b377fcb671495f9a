/*
 * A Developer Cloud service of a cloud account: the web address of the service and its projects.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

public class DevServiceDesc extends CloudService {
    public DevServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    private boolean showAllProjects;

    /**
     * False: the Cloud view lists only the projects the user is a member of.
     */
    public boolean getShowAllProjects() {
        return showAllProjects;
    }

    public void setShowAllProjects(boolean showAllProjects) {
        this.showAllProjects = showAllProjects;
    }

    public ICloudProfile devCloudProfile() {
        return connection().profile();
    }

    private DevCloudProjects cloudProjects;

    /**
     * The service's web page.
     */
    public String getDevServiceUrl() {
        return getUrl();
    }

    /**
     * The base URL of the service's REST calls.
     */
    String apiUrl() {
        ICloudProfile profile = devCloudProfile();
        return profile.getCloudPortalUrl().content() + "/" + profile.getIdentityDomain().content() + "/api/dev/"
            + getName();
    }

    public synchronized DevCloudProjects cloudProjects() {
        if (cloudProjects == null) {
            cloudProjects = new DevCloudProjects(this);
        }
        return cloudProjects;
    }
}
