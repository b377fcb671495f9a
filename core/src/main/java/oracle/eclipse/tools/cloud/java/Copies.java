/*
 * The copy of a file or folder into a folder of any file system the Cloud view shows: a file's content
 * is written into the destination under the new name (the resolver decides when a file is there
 * already), a folder's files are copied under the new name with their relative paths.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.sapphire.modeling.Path;

public final class Copies {
    private Copies() {
    }

    /**
     * Returns the copy; the file already there when the resolver keeps it.
     */
    public static ResourceFacade copy(ResourceFacade source, FolderFacade destination, String name,
        ConflictResolver resolver) {
        if (source instanceof FolderFacade) {
            FolderFacade folder = (FolderFacade) source;
            folder.members().fetch();
            for (ResourceFacade m : folder.members().content()) {
                m.copy(destination, name + "/" + m.path().lastSegment(), resolver, null);
            }
            destination.members().fetch();
            return destination.folder(name);
        }
        FileFacade existing = destination.file(name);
        if (existing != null && resolver.resolve(new Path(existing.path().toPortableString()))
            != ConflictResolver.Resolution.OVERWRITE) {
            return existing;
        }
        try (InputStream in = ((FileFacade) source).content()) {
            return destination.createFile(name, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
