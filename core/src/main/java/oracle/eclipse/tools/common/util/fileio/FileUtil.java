/*
 * Static file helpers.
 */
package oracle.eclipse.tools.common.util.fileio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class FileUtil {
    /**
     * Makes the folder and its missing parents; an error status when it could not be made.
     */
    public static IStatus mkdirsWithStatus(File folder) {
        if (folder.isDirectory() || folder.mkdirs()) {
            return Status.OK_STATUS;
        }
        return CloudPlugin.createErrorStatus("Could not create folder " + folder, null);
    }

    /**
     * Deletes the file, or the folder: with everything in it when recursive, else only if empty.
     */
    public static void delete(File file, boolean recursive) throws IOException {
        if (recursive) {
            delete(file);
        } else {
            Files.deleteIfExists(file.toPath());
        }
    }

    public static String readTextFile(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    public static void writeTextFile(File file, String content) throws IOException {
        Files.writeString(file.toPath(), content);
    }

    /**
     * Deletes the file, or the folder with everything in it; a missing file is no error.
     */
    public static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }
}
