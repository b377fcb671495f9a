/*
 * Static helpers that tie DBaaS services to their DTP connection profiles.
 */
package oracle.eclipse.tools.cloud.db;

public final class DBaasDTPUtils {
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
