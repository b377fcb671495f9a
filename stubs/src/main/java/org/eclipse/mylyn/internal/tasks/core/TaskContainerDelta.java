/*
 * Stands in for Mylyn's TaskContainerDelta: one change of the task list, naming the container changed.
 */
package org.eclipse.mylyn.internal.tasks.core;

public class TaskContainerDelta
{
    private final Object element;

    public TaskContainerDelta(Object element)
    {
        this.element = element;
    }

    /** The query added or deleted. */
    public Object getElement()
    {
        return element;
    }
}
