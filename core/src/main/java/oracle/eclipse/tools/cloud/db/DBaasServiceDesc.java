/*
 * A database service (DBaaS) of a cloud account, with its connection settings and the remote
 * database it activates.
 */
package oracle.eclipse.tools.cloud.db;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class DBaasServiceDesc extends CloudService {
    public DBaasServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    public IDBaasInstanceConfig getDbaasConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public RemoteData<?> getOracleDatabase() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * True while the service reconnects its database connection.
     */
    public boolean reconnecting() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
