/*
 * A folder of the Eclipse workspace, seen as a folder of the file systems the Cloud view copies
 * between.
 */
package oracle.eclipse.tools.cloud.java;

public class WorkspaceFolder extends WorkspaceContainer {
}
