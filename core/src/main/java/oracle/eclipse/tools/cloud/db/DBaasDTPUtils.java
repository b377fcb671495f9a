/*
 * Static helpers that tie DBaaS services to their DTP connection profiles.
 */
package oracle.eclipse.tools.cloud.db;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.common.CloudService;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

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

    /**
     * Deactivates the service and deletes its DTP connection profile.
     */
    public static void deactivateDBaaS(DBaasServiceDesc service) {
        deactivateDBaaS(service, true);
    }

    /**
     * Deactivates the service; with disconnect its DTP connection profile is deleted too, without it
     * (the profile was disconnected or deleted in DTP) the profile is left as it is.
     */
    public static void deactivateDBaaS(DBaasServiceDesc service, boolean disconnect) {
        service.setActivated(false);
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(getDTPConnectionProfileName(service));
        if (disconnect && profile != null) {
            try {
                ProfileManager.getInstance().deleteProfile(profile);
            } catch (ConnectionProfileException e) {
                CloudPlugin.log(e);
            }
        }
    }

    /**
     * The name of the service's DTP connection profile: the connection's name and the service's.
     */
    public static String getDTPConnectionProfileName(DBaasServiceDesc service) {
        return service.connection().name() + " - " + service.getName();
    }
}
