/*
 * The WTP server delegate of a Java cloud service server (server type "oracle.cloud.server").
 */
package oracle.eclipse.tools.cloud.server.internal;

import oracle.eclipse.tools.cloud.IOracleCloudServerConfig;

import org.eclipse.wst.server.core.model.ServerDelegate;

public class OracleCloudServer extends ServerDelegate {
    /**
     * The server's settings, kept in this server.
     */
    public IOracleCloudServerConfig getConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
