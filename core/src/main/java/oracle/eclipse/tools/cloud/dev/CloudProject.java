/*
 * A project of a Developer Cloud service, with its project services (code, tasks, builds, ...).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

public class CloudProject implements ActivationStateFilter {
    private final DevServiceDesc service;
    private Project project;
    private boolean member;
    private boolean activated;
    private CloudProjectServices projectServices;

    CloudProject(DevServiceDesc service) {
        this.service = service;
    }

    void update(Project project, boolean member) {
        this.project = project;
        this.member = member;
    }

    public Project getProject() {
        return project;
    }

    public DevServiceDesc getDevServiceDesc() {
        return service;
    }

    public ICloudProfile getProfile() {
        return service.devCloudProfile();
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * True when the signed-in user is a member of the project.
     */
    public boolean isMember() {
        return member;
    }

    /**
     * The URLs of the project's Git repositories (read from the cloud if they are not yet).
     */
    public Collection<String> getRemoteGitUrls() {
        List<String> urls = new ArrayList<String>();
        CloudProjectServices services = projectServices();
        if (!services.available()) {
            services.fetch(false);
        }
        for (CloudProjectService s : services.available() ? services.content() : new ArrayList<CloudProjectService>()) {
            if (s instanceof ScmService) {
                GitRepos repos = ((ScmService) s).gitRepos();
                if (!repos.available()) {
                    repos.fetch(false);
                }
                for (GitRepoNode repo : repos.available() ? repos.content() : new ArrayList<GitRepoNode>()) {
                    urls.add(repo.getUrl());
                }
            }
        }
        return urls;
    }

    public synchronized CloudProjectServices projectServices() {
        if (projectServices == null) {
            projectServices = new CloudProjectServices(this);
        }
        return projectServices;
    }

    /**
     * The base URL of the project's REST calls.
     */
    String apiUrl() {
        return service.apiUrl() + "/projects/" + project.getIdentifier();
    }
}
