/*
 * A folder of the Eclipse workspace, seen as a folder of the file systems the Cloud view copies
 * between.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.core.resources.IFolder;

public class WorkspaceFolder extends WorkspaceContainer {
    public WorkspaceFolder(IFolder base) {
        super(base);
    }
}
