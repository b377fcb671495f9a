/*
 * Reads Maven pom.xml files into IMavenProjectModel.
 */
package oracle.eclipse.tools.cloud.maven.pom;

import org.eclipse.core.resources.IFile;
import org.eclipse.sapphire.modeling.FileResourceStore;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.xml.RootXmlResource;
import org.eclipse.sapphire.modeling.xml.XmlResourceStore;

public final class PomModelFactory {
    /**
     * Reads the pom from the file's location on disk, not through the workspace. Store failures go
     * to the caller as ResourceStoreException.
     */
    public static IMavenProjectModel loadWorkspaceFile(IFile pom) throws ResourceStoreException {
        return IMavenProjectModel.TYPE.instantiate(
            new RootXmlResource(new XmlResourceStore(new FileResourceStore(pom.getLocation().toFile()))));
    }
}
