/*
 * A file of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public class JavaServiceFile extends JavaServiceResource implements FileFacade {
    /**
     * Set when the parent's members are read.
     */
    long size;
    String type;

    JavaServiceFile(JavaServiceFolder parent, String name) {
        super(parent, name);
    }

    @Override
    public InputStream content() {
        return fileSystem().send("GET", path(), "", null);
    }

    /**
     * Uploads the content as the file's new content; the parent's members are read again.
     */
    @Override
    public void write(InputStream content) {
        fileSystem().call("PUT", path(), "", content);
        parent.members().fetch();
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor) {
        return copy(destination, name, resolver, monitor);
    }

    /**
     * The content type the service gives.
     */
    public String type() {
        return type;
    }

    public long size() {
        return size;
    }
}
