/*
 * Pastes clipboard contents into the folder selected in a navigator. It reads two clipboard
 * formats in turn, native file paths from FileTransfer and a workbench selection from
 * LocalSelectionTransfer. Each entry is adapted to a ResourceFacade and gathered in one
 * SetFactory. Only when a destination and at least one resource exist is a
 * JavaServiceFileSystemCopyJob scheduled to copy them in the background.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import java.io.File;
import java.util.Iterator;

import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.java.WorkspaceContainer;
import oracle.eclipse.tools.cloud.ui.profile.CloudPasteCommandState;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.sapphire.util.SetFactory;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.services.ISourceProviderService;

public final class JavaServiceFileSystemPasteActionHandler extends AbstractHandler {

  public Object execute(final ExecutionEvent event) {
    final ISelection selection = HandlerUtil.getCurrentSelection(event);

    if (selection instanceof IStructuredSelection) {
      final SetFactory<ResourceFacade> resources = SetFactory.start();
      FolderFacade destination = null;
      final IAdapterManager adapterManager = Platform.getAdapterManager();
      // SWT clipboards hold native resources, so this one is disposed in the finally block on
      // every path, including the early returns.
      final Clipboard clipboard = new Clipboard(HandlerUtil.getActiveShell(event).getDisplay());

      try {
        // The destination is the first selected element adapted to ResourceFacade. It is null when
        // no adapter exists, and then nothing is pasted.
        destination = (FolderFacade) adapterManager.getAdapter(((StructuredSelection) selection).getFirstElement(), ResourceFacade.class);

        // file transfer
        Object data = clipboard.getContents(FileTransfer.getInstance());
        if (data instanceof String[]) {
          // check supported transfer types
          if (destination instanceof WorkspaceContainer) {
            // Workspace container is unsupported
            final ISourceProviderService sourceProviderService = HandlerUtil.getActiveWorkbenchWindow(event)
              .getService(ISourceProviderService.class);
            // Local files cannot be pasted into a WorkspaceContainer. The paste command's state
            // provider is disabled, and the handler returns before the local selection is read.
            final CloudPasteCommandState commandStateService = (CloudPasteCommandState) sourceProviderService
              .getSourceProvider("oracle.eclipse.tools.cloud.sourceprovider.active");
            commandStateService.setEnabled(false);
            return null;
          }

          for (String name: (String[]) data) {
            // Each path string is wrapped in a File and adapted to a ResourceFacade.
            final ResourceFacade resToCopy = adapterManager.getAdapter(new File(name), ResourceFacade.class);
            resources.add(resToCopy);
          }
        }

        // local selection transfer
        data = clipboard.getContents(LocalSelectionTransfer.getTransfer());
        if (data instanceof StructuredSelection) {
          for (Iterator<?> itr = ((StructuredSelection) data).iterator(); itr.hasNext();) {
            final ResourceFacade resToCopy = adapterManager.getAdapter(itr.next(), ResourceFacade.class);
            // Identity check: a source that is the destination folder itself aborts the whole
            // paste with an error, even if other entries were already collected.
            if (resToCopy == destination) {
              MessageDialog.openError(HandlerUtil.getActiveShell(event), "Error", "Error: the destination is the same as the source folder.");
              return null;
            }
            resources.add(resToCopy);
          }
        }
      }
      finally {
        clipboard.dispose();
      }

      // Both formats may contribute to the same set, and they are copied together in one job.
      if (destination != null && resources.size() != 0) {
        final CommonNavigator navigator = (CommonNavigator) HandlerUtil.getActivePart(event);
        new JavaServiceFileSystemCopyJob(resources.result(), destination, navigator).schedule();
      }
    }
    // always return null according to specification
    return null;
  }

}
