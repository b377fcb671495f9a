/*
 * The Cloud view's content under the WebLogic server of a JCS instance: the instance's SSH tunnel.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.OracleCloudTools;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.wst.server.core.IServer;

public class SSHTunnelContentProvider implements ITreeContentProvider {
	/**
	 * Roots are the children of the input, so a server works the same as input or as a node.
	 */
	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object element) {
		// Only a server with a JCS configuration, found by its id, gets a child: the tunnel
		// connection for that configuration.
		IJaasInstanceConfig config = element instanceof IServer ? OracleCloudTools.getJaasConfig(((IServer) element).getId()) : null;
		return config == null ? new Object[0] : new Object[] { OracleCloudSshTunnel.Factory.getConnection(config) };
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// Each call repeats the configuration lookup and the connection request.
		return getChildren(element).length > 0;
	}
}
