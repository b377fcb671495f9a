/*
 * A service of a Developer Cloud project (code, tasks, builds, wiki, ...), ordered among its
 * siblings by compareTo (in the order of the service types).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;

public class CloudProjectService implements Comparable<CloudProjectService>, ActivationStateFilter {
    private CloudProject project;
    private ProjectService projectService;
    private boolean activated;

    void init(CloudProject project, ProjectService projectService) {
        this.project = project;
        this.projectService = projectService;
    }

    public CloudProject getCloudProject() {
        return project;
    }

    public ProjectService getProjectService() {
        return projectService;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    @Override
    public int compareTo(CloudProjectService other) {
        return projectService.getServiceType().compareTo(other.projectService.getServiceType());
    }
}
