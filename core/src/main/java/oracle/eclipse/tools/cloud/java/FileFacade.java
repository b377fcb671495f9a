/*
 * A file of one of the file systems the Cloud view shows: its content can be read, written and
 * copied into a folder.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public interface FileFacade extends ResourceFacade {
    InputStream content();

    void write(InputStream content);

    /**
     * Copies the file into the folder; the resolver decides when a file of that name is there.
     */
    ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor);
}
