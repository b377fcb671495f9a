/*
 * Makes the service instance log model of a cloud server and keeps the logs read for it.
 */
package oracle.eclipse.tools.cloud.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.eclipse.tools.cloud.job.CloudServerModelResource;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.wst.server.core.IServer;

public final class ServiceInstanceLogModelFactory {
    private static final Map<String, CloudServerModelResource> LOGS = new ConcurrentHashMap<String, CloudServerModelResource>();

    /**
     * The model over the service's "logs" collection, read in the background.
     */
    public static IServiceInstanceLogModel create(final IServer server) {
        CloudServerModelResource resource = new CloudServerModelResource(server, "logs",
            () -> AppLogQueryCriteriaFactory.getInstance((OracleCloudRuntime) server.getRuntime().loadAdapter(
                OracleCloudRuntime.class, null)));
        LOGS.put(server.getId(), resource);
        IServiceInstanceLogModel model = IServiceInstanceLogModel.TYPE.instantiate(resource);
        resource.jcsJobs().fetch(true);
        return model;
    }

    /**
     * Forgets the logs read for the server, so the next refresh reads them again.
     */
    public static void clearAppLogCache(IServer server) {
        CloudServerModelResource resource = server == null ? null : LOGS.get(server.getId());
        if (resource != null) {
            resource.jcsJobs().clear();
            resource.jcsJobs().fetch(true);
        }
    }
}
