/*
 * Reads the user's Maven settings (~/.m2/settings.xml) into IMavenSettingsModel.
 */
package oracle.eclipse.tools.cloud.maven.config;

import java.io.File;

import org.eclipse.sapphire.modeling.FileResourceStore;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.xml.RootXmlResource;
import org.eclipse.sapphire.modeling.xml.XmlResourceStore;

/**
 * The path is fixed under user.home; the settings.security property that MavenRunner honours is
 * not consulted here.
 */
public final class MavenSettingsModelFactory {
    /**
     * A missing file reads as settings without servers.
     */
    public static IMavenSettingsModel getMavenProjectModel() {
        File file = new File(System.getProperty("user.home"), ".m2/settings.xml");
        try {
            // Store failures become an unchecked IllegalStateException, so callers do not handle
            // ResourceStoreException.
            return IMavenSettingsModel.TYPE.instantiate(new RootXmlResource(new XmlResourceStore(new FileResourceStore(file))));
        } catch (ResourceStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
