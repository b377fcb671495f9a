/*
 * A Developer Cloud service of a cloud account: the web address of the service and its projects.
 */
package oracle.eclipse.tools.cloud.dev;

import oracle.eclipse.tools.cloud.common.CloudService;

public class DevServiceDesc extends CloudService {
    public String getDevServiceUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public DevCloudProjects cloudProjects() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
