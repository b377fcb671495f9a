/*
 * Deletes the files and folders selected in the repository tree with the delete-paths operation,
 * then refreshes the cloud profile view.
 */
package oracle.eclipse.tools.cloud.ui.dev.action;

import java.util.Collection;

import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.egit.ui.internal.operations.DeletePathsOperationUI;
import org.eclipse.egit.ui.internal.repository.tree.command.DeleteFileCommand;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CloudViewDeleteFileCommand extends DeleteFileCommand {


	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final Collection<IPath> paths = getSelectedFileAndFolderPaths(event);
		IWorkbenchPart part = HandlerUtil.getActivePartChecked(event);
		DeletePathsOperationUI op = new DeletePathsOperationUI(paths, part.getSite());
		op.run();
		((CloudProfileView)part).refresh();
		return null;
	}
	
}
