/*
 * A folder of one of the file systems the Cloud view shows.
 */
package oracle.eclipse.tools.cloud.java;

import java.io.InputStream;
import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public interface FolderFacade extends ResourceFacade {
    Members members();

    /**
     * Whether a resource of that name may be put in this folder.
     */
    boolean accept(String name);

    /**
     * Whether this folder lies inside the given one.
     */
    boolean descendant(FolderFacade folder);

    /**
     * The member folder of that name, or null.
     */
    FolderFacade folder(String name);

    /**
     * The member file of that name, or null.
     */
    FileFacade file(String name);

    /**
     * Writes the content as the file of that name (a relative path; missing folders are made) and
     * gives that file.
     */
    FileFacade createFile(String name, InputStream content);

    /**
     * The members of a folder, read on demand.
     */
    abstract class Members extends RemoteData<List<ResourceFacade>> {
        protected Members() {
            super("Reading folder");
        }

        public abstract FolderFacade folder();
    }
}
