/*
 * A project of a Developer Cloud service, with its project services (code, tasks, builds, ...).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.Project;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;

public class CloudProject {
    public Project getProject() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public DevServiceDesc getDevServiceDesc() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public ICloudProfile getProfile() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isActivated() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setActivated(boolean activated) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudProjectServices projectServices() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
