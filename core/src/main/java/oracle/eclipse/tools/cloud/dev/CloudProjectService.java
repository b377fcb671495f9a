/*
 * A service of a Developer Cloud project (code, tasks, builds, wiki, ...), ordered among its
 * siblings by compareTo.
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;

public abstract class CloudProjectService implements Comparable<CloudProjectService>, ActivationStateFilter {
    public CloudProject getCloudProject() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public ProjectService getProjectService() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isActivated() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setActivated(boolean activated) {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public int compareTo(CloudProjectService other) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
