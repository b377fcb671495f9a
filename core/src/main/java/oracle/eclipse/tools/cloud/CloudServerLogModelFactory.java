/*
 * Makes the jobs log model of a cloud server.
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.job.CloudServerModelResource;
import oracle.eclipse.tools.cloud.log.JobsLogQueryCriteriaFactory;

import org.eclipse.wst.server.core.IServer;

public final class CloudServerLogModelFactory {
    /**
     * The model over the service's jobs, read in the background.
     */
    public static ICloudServerJobsLogModel create(IServer server) {
        CloudServerModelResource resource = new CloudServerModelResource(server, "jobs",
            JobsLogQueryCriteriaFactory::getInstance);
        ICloudServerJobsLogModel model = ICloudServerJobsLogModel.TYPE.instantiate(resource);
        resource.jcsJobs().fetch(true);
        return model;
    }
}
