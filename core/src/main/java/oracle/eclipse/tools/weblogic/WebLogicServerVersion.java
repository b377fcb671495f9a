/*
 * The version of a WebLogic Server installation, detected from its files: the Implementation-Version
 * of its server/lib/weblogic.jar. toString gives its first three parts, e.g. "12.1.3".
 */
package oracle.eclipse.tools.weblogic;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class WebLogicServerVersion {
    private final String version;

    private WebLogicServerVersion(String version) {
        this.version = version;
    }

    /**
     * The version of the installation in the folder, or null when it holds none.
     */
    public static WebLogicServerVersion detect(File location) {
        File jar = new File(location, "server/lib/weblogic.jar");
        if (!jar.isFile()) {
            return null;
        }
        try (JarFile file = new JarFile(jar)) {
            Manifest manifest = file.getManifest();
            String full = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Version");
            if (full == null) {
                return null;
            }
            String[] parts = full.trim().split("\\.");
            return new WebLogicServerVersion(String.join(".", Arrays.copyOf(parts, Math.min(3, parts.length))));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return version;
    }
}
