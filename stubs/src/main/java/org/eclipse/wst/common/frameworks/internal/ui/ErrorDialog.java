// Stands in for WTP's org.eclipse.wst.common.frameworks.internal.ui.ErrorDialog: a plain error message box.
package org.eclipse.wst.common.frameworks.internal.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialog
{
    public static void openError( Shell parent, String title, String message )
    {
        MessageDialog.openError( parent, title, message );
    }
}
