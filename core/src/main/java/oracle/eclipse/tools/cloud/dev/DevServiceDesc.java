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

    public String getDevServiceUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public DevCloudProjects cloudProjects() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
