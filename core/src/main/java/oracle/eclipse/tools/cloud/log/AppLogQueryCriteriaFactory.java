/*
 * The saved criteria that choose which service instance log entries a cloud runtime's log shows.
 */
package oracle.eclipse.tools.cloud.log;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.sapphire.Element;

public final class AppLogQueryCriteriaFactory {
    public static Element getInstance(OracleCloudRuntime runtime) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
