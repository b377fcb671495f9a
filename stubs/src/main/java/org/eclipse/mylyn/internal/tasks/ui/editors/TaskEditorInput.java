/*
 * Stands in for Mylyn's TaskEditorInput: a task shown in the fields editor.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mylyn.internal.commons.ui.FieldsEditor;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskEditorInput extends FieldsEditor.Input
{
    private final ITask task;

    public TaskEditorInput(ITask task)
    {
        this.task = task;
    }

    public String getName()
    {
        return task.getTaskId() + ": " + task.getSummary();
    }

    public Map<String, String> fields()
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("ID", task.getTaskId());
        fields.put("Summary", task.getSummary());
        fields.putAll(task.getAttributes());
        fields.put("Repository", task.getRepositoryUrl());
        return fields;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof TaskEditorInput && ((TaskEditorInput) obj).task == task;
    }

    @Override
    public int hashCode()
    {
        return task.hashCode();
    }
}
