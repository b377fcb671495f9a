/*
 * Stands in for Mylyn's IRepositoryModel: makes the model objects of a task repository.
 */
package org.eclipse.mylyn.tasks.core;

public interface IRepositoryModel
{
    IRepositoryQuery createRepositoryQuery(TaskRepository repository);
}
