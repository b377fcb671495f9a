/*
 * The WTP runtime of a local WebLogic installation: the installation and the JDK it runs on.
 */
package oracle.eclipse.tools.weblogic.server.internal;

import oracle.eclipse.tools.weblogic.WebLogicServerInstall;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

public class WeblogicServerRuntime extends RuntimeDelegate {
    /**
     * The installation in the runtime's location.
     */
    public WebLogicServerInstall getWebLogicServerInstall() {
        return new WebLogicServerInstall(getRuntime().getLocation().toFile());
    }

    /**
     * The workspace's default JDK.
     */
    public IVMInstall getVMInstall() {
        return JavaRuntime.getDefaultVMInstall();
    }
}
