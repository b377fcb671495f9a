/*
 * Stands in for Mylyn's IRepositoryManager: the task repositories known to the workbench.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.List;

public interface IRepositoryManager
{
    List<TaskRepository> getAllRepositories();

    void addRepository(TaskRepository repository);

    void removeRepository(TaskRepository repository);
}
