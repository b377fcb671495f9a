/*
 * Runs Maven's password encryption against the user's settings-security.xml.
 */
package oracle.eclipse.tools.cloud.maven;

public final class MavenRunner {
    /**
     * Makes sure the user's settings-security.xml holds a master password.
     */
    public static void getMavenSecuritySettings() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The password encrypted with the master password, or null when that fails.
     */
    public static String encryptPassword(String password) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
