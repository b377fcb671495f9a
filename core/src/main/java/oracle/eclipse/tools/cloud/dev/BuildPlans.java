/*
 * The build plans (jobs) of a Developer Cloud project's build service, read from the cloud on
 * demand. A plan read again keeps its DcsBuildPlan.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

/**
 * Turns the map of plan names to attributes that DevCloudApi.get returns, given the project's
 * profile and the build service's URL, into a list of DcsBuildPlan objects, refreshing each plan's
 * status from its "status" attribute.
 */
public class BuildPlans extends RemoteData<List<DcsBuildPlan>> {
    private final BuildService service;
    /**
     * Plans by name, kept across reads and never emptied: a plan the cloud stops listing stays
     * here but is left out of the next list.
     */
    private final Map<String, DcsBuildPlan> known = new HashMap<String, DcsBuildPlan>();

    public BuildPlans(BuildService service) {
        super("Build plans");
        this.service = service;
    }

    public BuildService getBuildService() {
        return service;
    }

    @Override
    protected List<DcsBuildPlan> read() throws Exception {
        List<DcsBuildPlan> list = new ArrayList<DcsBuildPlan>();
        for (Map.Entry<String, Map<String, String>> e : DevCloudApi.get(service.getCloudProject().getProfile(),
            service.getProjectService().getUrl()).entrySet()) {
            // Locking known keeps concurrent reads from making two plans for one name.
            synchronized (known) {
                DcsBuildPlan plan = known.computeIfAbsent(e.getKey(), name -> new DcsBuildPlan(service, name));
                plan.setStatus(e.getValue().get("status"));
                list.add(plan);
            }
        }
        return list;
    }
}
