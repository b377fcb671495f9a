/*
 * Stands in for Mylyn's ITask: a task of a task repository, its id, summary and other fields.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.Map;

public interface ITask
{
    String getRepositoryUrl();

    String getTaskId();

    String getSummary();

    /** The task's other fields (status, owner, ...) by name, in a stable order. */
    Map<String, String> getAttributes();
}
