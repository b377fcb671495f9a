/*
 * Adapts an IServer or a JaasServiceDesc to its IJaasInstanceConfig for the platform adapter
 * mechanism. A server is matched by scanning every connection's profile for an instance whose
 * stored server id equals the server's id. A service description returns its own config.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.profile.JaasServiceDesc;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.server.core.IServer;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class IServerToJaasConfigAdapterFactory implements
        IAdapterFactory {
	// Only IJaasInstanceConfig is served; any other requested type gives null.
	public Object getAdapter(Object adaptable, Class type) {
		if (type == IJaasInstanceConfig.class) {
			if (adaptable instanceof IServer) {
				IServer server = (IServer) adaptable;
				final String id = server.getId();
				
				for (CloudConnection c: OracleCloudTools.connections()) {
					ICloudProfile profile = c.profile();
				    // The first matching instance wins, so a duplicated server id resolves to
				    // whichever connection and profile are listed first.
				    for (IJaasInstanceConfig jaas : profile.getJaasInstances()) {
				    	String serverId = jaas.getServerId().content();
				    	if (id.equals(serverId)) {
				    		return jaas;
				    	}
				    }
				}
					
				// A server with no matching instance yields null instead of reaching the cast
				// below.
				return null;
			}
			// Any adaptable that is not an IServer is cast directly, so this factory only handles
			// IServer and JaasServiceDesc.
			JaasServiceDesc servDesc = (JaasServiceDesc) adaptable;
			return servDesc.getJaasConfig();
		}
		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] { IJaasInstanceConfig.class };
	}
}
