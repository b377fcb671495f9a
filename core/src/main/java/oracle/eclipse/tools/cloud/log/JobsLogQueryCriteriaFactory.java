/*
 * The saved criteria that choose which jobs the jobs log shows.
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;

public final class JobsLogQueryCriteriaFactory {
    /**
     * A fresh copy of the saved criteria; its resource's save() keeps changes.
     */
    public static Element getInstance() {
        return IJobsLogQueryCriteria.TYPE.instantiate(new QueryCriteriaResource("jobs-log-criteria"));
    }
}
