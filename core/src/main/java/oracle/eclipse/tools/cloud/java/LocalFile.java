/*
 * A file of the local disk, seen as a file of the file systems the Cloud view copies between.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Wraps a java.io.File. Parent, root and renamed facades are new objects each time, so equals and
 * hashCode compare the wrapped File instead of identity.
 */
public class LocalFile extends PlatformObject implements FileFacade {
    private final File base;

    public LocalFile(File base) {
        this.base = base;
    }

    public File base() {
        return base;
    }

    @Override
    public String name() {
        return base.getName();
    }

    @Override
    public IPath path() {
        // The absolute OS path, for example /home/u/a.txt on Unix, which LocalFolder.descendant
        // compares as a prefix.
        return Path.fromOSString(base.getAbsolutePath());
    }

    @Override
    public FolderFacade parent() {
        // getAbsoluteFile comes first so that a relative File such as new File("a.txt") still gets
        // the current directory as its parent; the parent is null only at a file-system root.
        return base.getAbsoluteFile().getParentFile() == null ? null : new LocalFolder(base.getAbsoluteFile().getParentFile());
    }

    @Override
    public FolderFacade root() {
        // The root of the absolute path, such as / on Unix or C:\ on Windows, wrapped as a new
        // LocalFolder.
        return new LocalFolder(base.getAbsoluteFile().toPath().getRoot().toFile());
    }

    @Override
    public void delete() {
        try {
            // Files.delete throws when the file is missing; the IOException is rethrown unchecked
            // because the interface's delete declares none.
            Files.delete(base.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        // Copies.copy asks the resolver only when destination.file(name) finds a file, then writes
        // this file's content through destination.createFile.
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        // The new name is resolved in the same directory; null is returned when File.renameTo
        // returns false.
        File to = new File(base.getParentFile(), name);
        return base.renameTo(to) ? new LocalFile(to) : null;
    }

    @Override
    public InputStream content() {
        try {
            // The caller closes the stream; Copies.copy does this with try-with-resources.
            return Files.newInputStream(base.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void write(InputStream content) {
        try {
            // Missing parent folders are made first, so LocalFolder.createFile works for a
            // relative path such as a/b.txt; REPLACE_EXISTING overwrites a file that is already
            // there.
            base.getParentFile().mkdirs();
            Files.copy(content, base.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor) {
        return copy(destination, name(), resolver, monitor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalFile && ((LocalFile) o).base.equals(base);
    }

    @Override
    public int hashCode() {
        return base.hashCode();
    }
}
