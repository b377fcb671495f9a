/*
 * Static helpers that tie DBaaS services to their DTP connection profiles.
 */
package oracle.eclipse.tools.cloud.db;

import oracle.eclipse.tools.cloud.CloudConnection;

public final class DBaasDTPUtils {
    /**
     * Removes the DTP connection profiles of the connection's DBaaS services.
     */
    public static void cleanupDTPConnections(CloudConnection connection) {
        throw new UnsupportedOperationException("NOT YET");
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
