/*
 * A Java EE application deployed on a Java cloud service.
 */
package oracle.eclipse.tools.cloud.server.modules;

import oracle.eclipse.tools.weblogic.server.modules.JavaEEModule;

import org.eclipse.wst.server.core.IServer;

public class CloudJavaEEModule extends JavaEEModule {
    public CloudJavaEEModule(IServer server, String label) {
        super(server, label);
    }
}
