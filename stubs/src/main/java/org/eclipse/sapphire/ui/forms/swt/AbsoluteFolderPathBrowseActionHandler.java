/* Stands in for Sapphire's AbsoluteFolderPathBrowseActionHandler: picks a folder with a directory dialog (handler id "Sapphire.Browse.Folder.Absolute"). */
package org.eclipse.sapphire.ui.forms.swt;

import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;
import org.eclipse.sapphire.ui.forms.BrowseActionHandler;
import org.eclipse.swt.widgets.DirectoryDialog;

public class AbsoluteFolderPathBrowseActionHandler extends BrowseActionHandler {
    @Override
    public void init(SapphireAction action, ActionHandlerDef def) {
        super.init(action, def);
        setId("Sapphire.Browse.Folder.Absolute");
    }

    @Override
    protected String browse(Presentation context) {
        DirectoryDialog dialog = new DirectoryDialog(((SwtPresentation) context).shell());
        dialog.setMessage(property().definition().getLabel());
        String current = ((Value<?>) property()).text();
        if (current != null) {
            dialog.setFilterPath(current);
        }
        return dialog.open();
    }
}
