/*
 * A build plan (job) of a Developer Cloud project's build service, with its builds.
 */
package oracle.eclipse.tools.cloud.dev;

public class DcsBuildPlan {
    public DcsBuilds dcsBuilds() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
