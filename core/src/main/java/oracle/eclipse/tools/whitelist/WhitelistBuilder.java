/*
 * The builder that checks cloud projects against the Java cloud service's whitelist and marks
 * what the service does not allow.
 */
package oracle.eclipse.tools.whitelist;

public final class WhitelistBuilder {
    /**
     * Called when the cloud UI starts, so that whitelist problems on cloud projects get quick fixes.
     */
    public static void addCloudProjectQuickFixListener() {
        // The whitelist job fills this in.
    }
}
