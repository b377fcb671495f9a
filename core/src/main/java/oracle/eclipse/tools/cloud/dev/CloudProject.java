/*
 * A project of a Developer Cloud service, with its project services (code, tasks, builds, ...).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.Project;

import java.util.Collection;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

public class CloudProject implements ActivationStateFilter {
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

    /**
     * True when the signed-in user is a member of the project.
     */
    public boolean isMember() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The URLs of the project's Git repositories.
     */
    public Collection<String> getRemoteGitUrls() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudProjectServices projectServices() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
