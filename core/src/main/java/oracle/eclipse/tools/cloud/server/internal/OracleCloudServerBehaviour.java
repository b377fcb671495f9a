/*
 * The WTP server behaviour of a Java cloud service server: it publishes modules to the service.
 */
package oracle.eclipse.tools.cloud.server.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class OracleCloudServerBehaviour extends ServerBehaviourDelegate {
    /**
     * The service runs in the cloud, so its server is started from the start: its launch
     * configuration is launched.
     */
    @Override
    protected void initialize(IProgressMonitor monitor) {
        try {
            getServer().start(ILaunchManager.RUN_MODE, monitor);
        } catch (CoreException e) {
            CloudPlugin.log(e);
        }
    }

    /**
     * Called by the launch of the server's configuration: the server starts at once.
     */
    public void setupLaunch() {
        setServerState(IServer.STATE_STARTING);
        setServerState(IServer.STATE_STARTED);
    }

    /**
     * Writes the module as an archive into stageDir and returns the archive's path, or null when it
     * could not be exported.
     */
    public static String exportModuleToArchive(IModule module, String stageDir, IProgressMonitor monitor)
            throws CoreException {
        final Path root = module.getProject().getLocation().toFile().toPath();
        File archive = new File(stageDir, module.getName() + ".war");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
                Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(f).toString().replace(File.separatorChar, '/')));
                Files.copy(f, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return archive.getPath();
    }
}
