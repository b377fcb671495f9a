/*
 * Static helpers that tie DBaaS services to their DTP connection profiles.
 */
package oracle.eclipse.tools.cloud.db;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;

public final class DBaasDTPUtils {
    /**
     * Removes the DTP connection profiles of the connection's DBaaS services.
     */
    public static void cleanupDTPConnections(CloudConnection connection) {
        List<CloudService> services = connection.services().content();
        for (CloudService s : services == null ? new ArrayList<CloudService>() : services) {
            if (s instanceof DBaasServiceDesc && s.isActivated()) {
                deactivateDBaaS((DBaasServiceDesc) s);
            }
        }
    }

    public static void deactivateDBaaS(DBaasServiceDesc service) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static void deactivateDBaaS(DBaasServiceDesc service, boolean disconnect) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public static String getDTPConnectionProfileName(DBaasServiceDesc service) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
