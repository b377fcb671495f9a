/*
 * Helpers on the WTP servers of the workspace.
 */
package oracle.eclipse.tools.util;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public final class WtpUtil {
    /**
     * The name itself when no server has it, otherwise the name followed by " (2)", " (3)", ... up
     * to the first one no server has.
     */
    public static String findUniqueServerName(String name) {
        String candidate = name;
        for (int i = 2; exists(candidate); i++) {
            candidate = name + " (" + i + ")";
        }
        return candidate;
    }

    private static boolean exists(String name) {
        for (IServer s : ServerCore.getServers()) {
            if (name.equals(s.getName())) {
                return true;
            }
        }
        return false;
    }
}
