/*
 * Stands in for Mylyn's TasksUiInternal: opens a task in the editor of the active page.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.internal.commons.ui.FieldsEditor;
import org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class TasksUiInternal
{
    public static void openTaskInBackground(ITask task, boolean bringToTop)
    {
        try
        {
            // This opens the read-only fields editor, not Mylyn's task editor.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .openEditor(new TaskEditorInput(task), FieldsEditor.ID, bringToTop);
        }
        catch (PartInitException e)
        {
            StatusHandler.log(e.getStatus());
        }
    }
}
