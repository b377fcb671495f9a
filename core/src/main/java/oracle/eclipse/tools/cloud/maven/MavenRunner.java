/*
 * Runs Maven's password encryption against the user's settings-security.xml, the way Maven's
 * settings security does it (plexus-cipher): the master password is kept there encrypted with
 * "settings.security", and server passwords are encrypted with the master password. The file is
 * ~/.m2/settings-security.xml, or the one Maven's setting (system property) settings.security names.
 */
package oracle.eclipse.tools.cloud.maven;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.sonatype.plexus.components.cipher.PlexusCipherException;

public final class MavenRunner {
    private static final String SETTINGS_SECURITY = "settings.security";
    private static final Pattern MASTER = Pattern.compile("<master>(.*?)</master>", Pattern.DOTALL);

    /**
     * Makes sure the user's settings-security.xml holds a master password.
     */
    public static void getMavenSecuritySettings() {
        try {
            if (master() == null) {
                byte[] random = new byte[16];
                new SecureRandom().nextBytes(random);
                String master = new DefaultPlexusCipher()
                    .encryptAndDecorate(Base64.getEncoder().encodeToString(random), SETTINGS_SECURITY);
                File file = file();
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(),
                    "<settingsSecurity>\n  <master>" + master + "</master>\n</settingsSecurity>\n");
            }
        } catch (IOException | PlexusCipherException e) {
            CloudPlugin.log(e);
        }
    }

    /**
     * The password encrypted with the master password, or null when that fails.
     */
    public static String encryptPassword(String password) {
        try {
            String master = master();
            if (master == null) {
                return null;
            }
            DefaultPlexusCipher cipher = new DefaultPlexusCipher();
            return cipher.encryptAndDecorate(password, cipher.decryptDecorated(master, SETTINGS_SECURITY));
        } catch (IOException | PlexusCipherException e) {
            CloudPlugin.log(e);
            return null;
        }
    }

    private static String master() throws IOException {
        File file = file();
        if (!file.exists()) {
            return null;
        }
        Matcher m = MASTER.matcher(Files.readString(file.toPath()));
        return m.find() ? m.group(1).trim() : null;
    }

    private static File file() {
        String path = System.getProperty(SETTINGS_SECURITY);
        return path != null ? new File(path) : new File(System.getProperty("user.home"), ".m2/settings-security.xml");
    }
}
