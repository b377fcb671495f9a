/*
 * A database service of a cloud account that the tools open in a browser.
 */
package oracle.eclipse.tools.cloud.profile;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;

public class DatabaseServiceDesc extends CloudService {
    public DatabaseServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }
}
