/*
 * Finds the server runtime behind a runtime that a faceted project targets; the two share a name.
 */
package oracle.eclipse.tools.common.wtp.core;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

public final class RuntimeBridgeUtil {
    /**
     * The server runtime named like the facet runtime, or null when there is none.
     */
    public static IRuntime bridge(org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime) {
        for (IRuntime rt : ServerCore.getRuntimes()) {
            if (rt.getName().equals(runtime.getName())) {
                return rt;
            }
        }
        return null;
    }
}
