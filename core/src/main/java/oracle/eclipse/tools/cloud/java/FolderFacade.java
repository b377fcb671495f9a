/*
 * A folder of one of the file systems the Cloud view shows.
 */
package oracle.eclipse.tools.cloud.java;

public interface FolderFacade extends ResourceFacade {
}
