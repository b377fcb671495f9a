/*
 * Stands in for Mylyn's TasksUiPlugin: holds the workbench's task list.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.TaskList;

public class TasksUiPlugin
{
    private static final TaskList TASK_LIST = new TaskList();

    public static TaskList getTaskList()
    {
        return TASK_LIST;
    }
}
