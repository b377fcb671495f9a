/*
 * Supplies the delegated execute for ICommitConfig; it does no work and always returns an OK
 * status.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public class CommitConfigOpMethods {
	public static Status execute(ICommitConfig op, ProgressMonitor monitor) {
		//Do nothing
		return Status.createOkStatus();
	}
	
}
