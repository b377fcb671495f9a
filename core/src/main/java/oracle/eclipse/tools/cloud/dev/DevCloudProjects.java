/*
 * The projects of a Developer Cloud service, read from the cloud on demand. A project read again
 * keeps its CloudProject object (and so its state in the Cloud view).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.cloud.domain.ServiceType;
import com.tasktop.c2c.server.profile.domain.project.Project;
import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DevCloudProjects extends RemoteData<List<CloudProject>> {
    private final DevServiceDesc service;
    /**
     * CloudProject objects by project id, so a project read again keeps its object; guarded by its
     * own lock since reads may overlap.
     */
    private final Map<String, CloudProject> known = new HashMap<String, CloudProject>();

    public DevCloudProjects(DevServiceDesc service) {
        super("Developer Cloud projects");
        this.service = service;
    }

    public DevServiceDesc devServiceDesc() {
        return service;
    }

    @Override
    protected List<CloudProject> read() throws Exception {
        List<CloudProject> list = new ArrayList<CloudProject>();
        // Each answer name is a project id, whose keys give the name, the member flag and the
        // services as <TYPE>.url and <TYPE>.web.
        for (Map.Entry<String, Map<String, String>> e : DevCloudApi.get(service.devCloudProfile(),
            service.apiUrl() + "/projects").entrySet()) {
            Map<String, String> p = e.getValue();
            Project project = new Project(p.get("name"), e.getKey(), services(p, ""));
            synchronized (known) {
                CloudProject cp = known.computeIfAbsent(e.getKey(), id -> new CloudProject(service));
                // update runs on kept objects too, so the name, services and membership follow the
                // latest answer; member is false unless it reads true, in any case.
                cp.update(project, Boolean.parseBoolean(p.get("member")));
                list.add(cp);
            }
        }
        // Sorted by name ignoring case, since the answer comes in id order.
        list.sort((a, b) -> a.getProject().getName().compareToIgnoreCase(b.getProject().getName()));
        return list;
    }

    /**
     * The project services that the keys "<prefix><TYPE>.url" and ".web" give, in ServiceType order.
     */
    static List<ProjectService> services(Map<String, String> keys, String prefix) {
        List<ProjectService> list = new ArrayList<ProjectService>();
        // Types come in declaration order, and a type with no url key is left out; with prefix ""
        // and type SCM the keys are SCM.url and SCM.web, and a missing web key gives null.
        for (ServiceType type : ServiceType.values()) {
            String url = keys.get(prefix + type + ".url");
            if (url != null) {
                list.add(new ProjectService(type, url, keys.get(prefix + type + ".web")));
            }
        }
        return list;
    }
}
