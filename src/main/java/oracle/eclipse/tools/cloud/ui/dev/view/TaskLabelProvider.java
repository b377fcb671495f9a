/*
 * Labels and icons of the Issues service's queries and tasks in the Cloud view.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import oracle.eclipse.tools.cloud.dev.BuiltInQuery;
import oracle.eclipse.tools.cloud.dev.UserDefinedQuery;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class TaskLabelProvider extends LabelProvider
{
    @Override
    public String getText( Object element )
    {
        if( element instanceof BuiltInQuery )
            return ( (BuiltInQuery) element ).getName();
        if( element instanceof UserDefinedQuery )
            return ( (UserDefinedQuery) element ).getRepositoryQuery().getSummary();
        // Example: a task with id 42 and summary "Fix login" shows as "42: Fix login".
        if( element instanceof ITask )
            return ( (ITask) element ).getTaskId() + ": " + ( (ITask) element ).getSummary();
        return null;
    }

    @Override
    public Image getImage( Object element )
    {
        // Built-in queries get the element icon, user-defined queries a folder and tasks a file.
        // Anything else gets no image. These are the workbench's shared images, so they are not
        // disposed here.
        String key = element instanceof BuiltInQuery ? ISharedImages.IMG_OBJ_ELEMENT
            : element instanceof UserDefinedQuery ? ISharedImages.IMG_OBJ_FOLDER
                : element instanceof ITask ? ISharedImages.IMG_OBJ_FILE : null;
        return key == null ? null : PlatformUI.getWorkbench().getSharedImages().getImage( key );
    }
}
