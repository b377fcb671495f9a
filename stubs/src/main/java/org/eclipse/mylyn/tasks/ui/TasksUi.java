/*
 * Stands in for Mylyn's TasksUi: the workbench's task repository manager and repository model.
 */
package org.eclipse.mylyn.tasks.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TasksUi
{
    /**
     * Unlike Mylyn's manager, this one keeps repositories in memory only and tells no repository
     * listeners of additions or removals.
     */
    private static final IRepositoryManager MANAGER = new IRepositoryManager() {

        private final List<TaskRepository> repositories = new ArrayList<TaskRepository>();

        public synchronized List<TaskRepository> getAllRepositories()
        {
            return new ArrayList<TaskRepository>(repositories);
        }

        public synchronized void addRepository(TaskRepository repository)
        {
            repositories.add(repository);
        }

        public synchronized void removeRepository(TaskRepository repository)
        {
            repositories.remove(repository);
        }
    };

    public static IRepositoryManager getRepositoryManager()
    {
        return MANAGER;
    }

    public static IRepositoryModel getRepositoryModel()
    {
        return repository -> new RepositoryQuery(repository.getConnectorKind(), repository.getUrl());
    }
}
