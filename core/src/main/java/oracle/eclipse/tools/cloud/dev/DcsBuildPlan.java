/*
 * A build plan (job) of a Developer Cloud project's build service, with its builds.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.mylyn.builds.core.IBuildPlan;

public class DcsBuildPlan {
    public IBuildPlan plan() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public DcsBuilds dcsBuilds() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
