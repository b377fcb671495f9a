/*
 * Stands in for Mylyn's ITaskListChangeListener: told of the task list's changed containers (here: queries added
 * or deleted).
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.Set;

public interface ITaskListChangeListener
{
    void containersChanged(Set<TaskContainerDelta> deltas);
}
