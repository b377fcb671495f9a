/*
 * The saved criteria that choose which jobs the jobs log shows.
 */
package oracle.eclipse.tools.cloud.log;

import org.eclipse.sapphire.Element;

public final class JobsLogQueryCriteriaFactory {
    public static Element getInstance() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
