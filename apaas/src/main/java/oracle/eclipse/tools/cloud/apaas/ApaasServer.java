/*
 * The server delegate of an application container service's server: the server only names its
 * service (attributes INSTANCE_ID and ATTR_CLOUD_PROFILE_ID), nothing is run or published locally.
 */
package oracle.eclipse.tools.cloud.apaas;

import org.eclipse.wst.server.core.model.ServerDelegate;

public class ApaasServer extends ServerDelegate {
}
