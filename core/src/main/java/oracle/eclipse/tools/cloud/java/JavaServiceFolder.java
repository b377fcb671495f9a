/*
 * A folder of a Java cloud service's remote file system. Its members are read on demand; the
 * facades of members read before are kept, so the tree and editors keep working on the same ones.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import oracle.eclipse.tools.cloud.CloudPlugin;

import org.eclipse.core.runtime.Path;

public class JavaServiceFolder extends JavaServiceResource implements FolderFacade {
    private final Members members = new Members() {
        @Override
        protected List<ResourceFacade> read() throws IOException {
            Properties answer = new Properties();
            try (InputStream in = fileSystem().send("GET", path(), "", null)) {
                answer.load(in);
            }
            TreeSet<String> names = new TreeSet<String>();
            for (String key : answer.stringPropertyNames()) {
                if (key.endsWith(".type")) {
                    names.add(key.substring(0, key.length() - 5));
                }
            }
            List<ResourceFacade> folders = new ArrayList<ResourceFacade>();
            List<ResourceFacade> files = new ArrayList<ResourceFacade>();
            for (String n : names) {
                JavaServiceResource r = known(n, answer.getProperty(n + ".type").equals("folder"));
                r.modified = DateFormat.getDateTimeInstance().format(
                    new Date(Long.parseLong(answer.getProperty(n + ".modified", "0"))));
                if (r instanceof JavaServiceFile) {
                    ((JavaServiceFile) r).size = Long.parseLong(answer.getProperty(n + ".size", "0"));
                    ((JavaServiceFile) r).type = answer.getProperty(n + ".contentType");
                    files.add(r);
                } else {
                    folders.add(r);
                }
            }
            folders.addAll(files);
            return folders;
        }

        @Override
        public FolderFacade folder() {
            return JavaServiceFolder.this;
        }
    };

    JavaServiceFolder(JavaServiceFolder parent, String name) {
        super(parent, name);
    }

    /**
     * The member of that name read before, or a new one.
     */
    private JavaServiceResource known(String name, boolean folder) {
        List<ResourceFacade> content = members.content();
        for (ResourceFacade r : content == null ? List.<ResourceFacade>of() : content) {
            if (r.name().equals(name) && r instanceof JavaServiceFolder == folder) {
                return (JavaServiceResource) r;
            }
        }
        return folder ? new JavaServiceFolder(this, name) : new JavaServiceFile(this, name);
    }

    /**
     * The member at the relative path, or null; each folder on the way is read first when refresh is
     * set or it was never read.
     */
    ResourceFacade member(String relativePath, boolean refresh) {
        ResourceFacade found = this;
        for (String segment : new Path(relativePath).segments()) {
            if (!(found instanceof JavaServiceFolder)) {
                return null;
            }
            Members m = ((JavaServiceFolder) found).members;
            if (refresh || !m.available()) {
                m.fetch();
            }
            found = null;
            for (ResourceFacade r : m.available() ? m.content() : List.<ResourceFacade>of()) {
                if (r.name().equals(segment)) {
                    found = r;
                }
            }
        }
        return found;
    }

    @Override
    public Members members() {
        return members;
    }

    @Override
    public boolean accept(String name) {
        return !name.isEmpty() && name.indexOf('/') < 0 && !name.equals(".") && !name.equals("..");
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        return folder instanceof JavaServiceFolder && folder.root() == root() && !folder.path().equals(path())
            && folder.path().isPrefixOf(path());
    }

    @Override
    public FolderFacade folder(String name) {
        ResourceFacade r = member(name, false);
        return r instanceof JavaServiceFolder ? (FolderFacade) r : null;
    }

    @Override
    public FileFacade file(String name) {
        ResourceFacade r = member(name, false);
        return r instanceof JavaServiceFile ? (FileFacade) r : null;
    }

    public boolean contains(String name) {
        return member(name, false) != null;
    }

    /**
     * The member file of that name, created when create is set and it is missing; null on failure.
     */
    public FileFacade file(String name, boolean create) {
        try {
            return !create || contains(name) ? file(name) : createFile(name, new ByteArrayInputStream(new byte[0]));
        } catch (RuntimeException e) {
            CloudPlugin.log(e);
            return null;
        }
    }

    /**
     * The member folder of that name, created when create is set and it is missing; null on failure.
     */
    public FolderFacade folder(String name, boolean create) {
        try {
            if (create && !contains(name)) {
                fileSystem().call("PUT", path().append(name), "?folder=true", null);
                member(name, true);
            }
            return folder(name);
        } catch (RuntimeException e) {
            CloudPlugin.log(e);
            return null;
        }
    }

    /**
     * Writes the file at the relative path (missing folders are made); the folders on the way are
     * read again.
     */
    @Override
    public FileFacade createFile(String name, InputStream content) {
        fileSystem().call("PUT", path().append(name), "", content);
        ResourceFacade r = member(name, true);
        return r instanceof FileFacade ? (FileFacade) r : null;
    }
}
