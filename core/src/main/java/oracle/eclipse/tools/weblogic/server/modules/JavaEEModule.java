/*
 * A Java EE application deployed on a WebLogic server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

import org.eclipse.wst.server.core.IServer;

public class JavaEEModule extends PublishedModule {
    public JavaEEModule(IServer server, String label) {
        super(server, label);
    }
}
