// Stands in for WTP's org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog: an error dialog that
// shows a status whose severity matches the mask.
package org.eclipse.wst.common.frameworks.internal.dialog.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class MessageDialog
{
    public static void openError( Shell parent, String title, String message, IStatus status, int displayMask )
    {
        ErrorDialog.openError( parent, title, message, status, displayMask );
    }
}
