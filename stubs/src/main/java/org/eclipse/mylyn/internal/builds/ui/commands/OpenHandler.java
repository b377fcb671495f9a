/*
 * Stands in for Mylyn's build OpenHandler: opens a build in the editor of a page.
 */
package org.eclipse.mylyn.internal.builds.ui.commands;

import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.internal.builds.ui.editor.BuildEditorInput;
import org.eclipse.mylyn.internal.commons.ui.FieldsEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class OpenHandler
{
    /** The build's fields are already read by the caller; this opens them. */
    public static void fetchAndOpen(IWorkbenchPage page, IBuild build) throws PartInitException
    {
        page.openEditor(new BuildEditorInput(build), FieldsEditor.ID);
    }
}
