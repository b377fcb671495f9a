/*
 * A folder of the local disk, seen as a folder of the file systems the Cloud view copies between.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.util.fileio.FileUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

/**
 * The members cache holds the directory listing once fetched, but folder, file and createFile
 * check the disk directly and never touch that cache.
 */
public class LocalFolder extends PlatformObject implements FolderFacade {
    private final File base;
    private final Members members = new Members() {
        @Override
        protected List<ResourceFacade> read() {
            List<ResourceFacade> list = new ArrayList<ResourceFacade>();
            // listFiles gives null when base is not a directory or cannot be read; that case
            // yields an empty list.
            File[] files = base.listFiles();
            for (File f : files == null ? new File[0] : files) {
                // The list keeps the unsorted order of listFiles, and each entry becomes a new
                // facade on every read.
                list.add(of(f));
            }
            return list;
        }

        @Override
        public FolderFacade folder() {
            return LocalFolder.this;
        }
    };

    public LocalFolder(File base) {
        this.base = base;
    }

    /**
     * The facade of a local file or folder.
     */
    public static ResourceFacade of(File file) {
        // isDirectory is false for a missing path, so a path that does not exist becomes a
        // LocalFile.
        return file.isDirectory() ? new LocalFolder(file) : new LocalFile(file);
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
        return Path.fromOSString(base.getAbsolutePath());
    }

    @Override
    public FolderFacade parent() {
        File parent = base.getAbsoluteFile().getParentFile();
        return parent == null ? null : new LocalFolder(parent);
    }

    @Override
    public FolderFacade root() {
        return new LocalFolder(base.getAbsoluteFile().toPath().getRoot().toFile());
    }

    @Override
    public void delete() {
        try {
            // A failed delete is rethrown as an IllegalStateException carrying the IOException's
            // message.
            FileUtil.delete(base, true);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        // For a folder, Copies.copy fetches the members and copies each one under name plus "/"
        // plus the member's name. Copying a folder as dst with a member a.txt, for example, writes
        // dst/a.txt through createFile.
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        File to = new File(base.getParentFile(), name);
        // Like LocalFile.rename, this stays in the same directory and gives null when renameTo
        // fails.
        return base.renameTo(to) ? new LocalFolder(to) : null;
    }

    @Override
    public Members members() {
        return members;
    }

    @Override
    public boolean accept(String name) {
        // Only empty names and names holding a NUL character are refused. A name containing '/'
        // passes, since new File(base, name) resolves it as a relative path.
        return !name.isEmpty() && name.indexOf('\0') < 0;
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        // True only when the given folder's absolute path is a strict prefix of this one's: /a for
        // /a/b, but never /a for /a itself.
        return folder instanceof LocalFolder && !folder.path().equals(path()) && folder.path().isPrefixOf(path());
    }

    @Override
    public FolderFacade folder(String name) {
        File f = new File(base, name);
        // The name may be a relative path. The result is null when nothing is there or when a file
        // is there.
        return f.isDirectory() ? new LocalFolder(f) : null;
    }

    @Override
    public FileFacade file(String name) {
        File f = new File(base, name);
        return f.isFile() ? new LocalFile(f) : null;
    }

    @Override
    public FileFacade createFile(String name, InputStream content) {
        // LocalFile.write makes any missing folders. The members cache is not fetched again here.
        LocalFile file = new LocalFile(new File(base, name));
        file.write(content);
        return file;
    }
}
