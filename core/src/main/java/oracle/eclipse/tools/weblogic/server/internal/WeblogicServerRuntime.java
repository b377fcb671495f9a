/*
 * The WTP runtime of a local WebLogic installation: the installation and the JDK it runs on.
 */
package oracle.eclipse.tools.weblogic.server.internal;

import oracle.eclipse.tools.weblogic.WebLogicServerInstall;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class WeblogicServerRuntime extends RuntimeDelegate {
    public WebLogicServerInstall getWebLogicServerInstall() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public IVMInstall getVMInstall() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
