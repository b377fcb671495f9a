/*
 * Makes the jobs log model of a cloud server.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.wst.server.core.IServer;

public final class CloudServerLogModelFactory {
    public static ICloudServerJobsLogModel create(IServer server) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
