/*
 * Renames the first selected cloud resource through a Sapphire dialog. A temporary ICloudFile
 * model is filled with the current name, edited in the dialog defined by this class's sdef, and
 * always disposed afterwards. A JavaServiceFileSystemRenameJob is scheduled only when the user
 * confirms a different name.
 */
package oracle.eclipse.tools.cloud.ui.fileSystem;

import oracle.eclipse.tools.cloud.java.ResourceFacade;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.CommonNavigator;

public final class JavaServiceFileSystemRenameActionHandler extends AbstractHandler {

  public Object execute(final ExecutionEvent event) {

    final ISelection selection = HandlerUtil.getCurrentSelection(event);

    if (selection instanceof IStructuredSelection) {
      final StructuredSelection ts = (StructuredSelection) selection;
      final ResourceFacade resource = (ResourceFacade) ts.getFirstElement();

      // Temporary model element backing the dialog; disposed afterwards
      final ICloudFile newFile = ICloudFile.TYPE.instantiate();

      try {
        newFile.setName(resource.name());

        final SapphireDialog dialog = new SapphireDialog(HandlerUtil.getActiveShell(event), newFile,
          DefinitionLoader.sdef(JavaServiceFileSystemRenameActionHandler.class).dialog());

        if (dialog.open() == Window.OK) {

          // The full form of the FileName value is compared with the old name, so confirming an
          // unchanged name does nothing.
          final String fileName = newFile.getName().content().full();

          if (!fileName.equals(resource.name())) {

            final CommonNavigator navigator = (CommonNavigator) HandlerUtil.getActivePart(event);
            new JavaServiceFileSystemRenameJob(resource, fileName, navigator).schedule();
          }
        }
      }
      finally {
        // Runs on the cancel, unchanged-name and exception paths alike.
        newFile.dispose();
      }
    }

    // always return null according to specification
    return null;
  }

}
