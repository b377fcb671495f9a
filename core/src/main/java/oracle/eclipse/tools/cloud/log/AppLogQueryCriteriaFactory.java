/*
 * The saved criteria that choose which service instance log entries a cloud runtime's log shows.
 */
package oracle.eclipse.tools.cloud.log;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.sapphire.Element;

public final class AppLogQueryCriteriaFactory {
    /**
     * A fresh copy of the runtime's saved criteria; its resource's save() keeps changes.
     */
    public static Element getInstance(OracleCloudRuntime runtime) {
        return IAppLogQueryCriteria.TYPE.instantiate(new QueryCriteriaResource("app-log-criteria-"
            + runtime.getRuntime().getId()));
    }
}
