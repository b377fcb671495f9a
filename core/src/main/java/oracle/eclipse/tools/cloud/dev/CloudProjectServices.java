/*
 * The services of a Developer Cloud project, read from the cloud on demand. A service read again
 * keeps its object (and so its state in the Cloud view).
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.profile.domain.project.ProjectService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class CloudProjectServices extends RemoteData<List<CloudProjectService>> {
    private final CloudProject project;
    /**
     * One object per service type, kept across reads so that a service read again is the same
     * object; the EnumMap keeps the types in ServiceType order.
     */
    private final Map<ServiceType, CloudProjectService> known = new EnumMap<ServiceType, CloudProjectService>(
        ServiceType.class);

    public CloudProjectServices(CloudProject project) {
        super("Project services");
        this.project = project;
    }

    public CloudProject cloudProject() {
        return project;
    }

    @Override
    protected List<CloudProjectService> read() throws Exception {
        // The answer's keys are grouped by the part before the first dot, so an answer line
        // services.SCM.url=... lands under "services" as SCM.url; an answer with no such group
        // gives an empty map and an empty list.
        Map<String, String> keys = DevCloudApi.get(project.getProfile(), project.apiUrl() + "/services")
            .getOrDefault("services", Collections.emptyMap());
        List<CloudProjectService> list = new ArrayList<CloudProjectService>();
        // Reads may overlap, so the lock keeps each type to one object.
        synchronized (known) {
            for (ProjectService ps : DevCloudProjects.services(keys, "")) {
                CloudProjectService s = known.computeIfAbsent(ps.getServiceType(), t -> t == ServiceType.SCM
                    ? new ScmService() : t == ServiceType.TASKS ? new TaskService()
                        : t == ServiceType.BUILD ? new BuildService() : new CloudProjectService());
                // Runs on every read, also for a kept object, so the object carries the URLs of
                // the latest answer.
                s.init(project, ps);
                list.add(s);
            }
        }
        Collections.sort(list);
        return list;
    }
}
