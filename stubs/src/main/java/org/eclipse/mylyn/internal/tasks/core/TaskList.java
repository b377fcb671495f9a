/*
 * Stands in for Mylyn's TaskList: the queries of all task repositories, with listeners told of queries added and
 * deleted.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskList
{
    private final Set<RepositoryQuery> queries = new LinkedHashSet<RepositoryQuery>();
    private final List<ITaskListChangeListener> listeners = new CopyOnWriteArrayList<ITaskListChangeListener>();

    public synchronized Set<RepositoryQuery> getRepositoryQueries(String repositoryUrl)
    {
        Set<RepositoryQuery> result = new LinkedHashSet<RepositoryQuery>();
        for (RepositoryQuery q : queries)
        {
            if (q.getRepositoryUrl().equals(repositoryUrl))
                result.add(q);
        }
        return result;
    }

    public void addQuery(RepositoryQuery query)
    {
        synchronized (this)
        {
            queries.add(query);
        }
        changed(query);
    }

    public void deleteQuery(RepositoryQuery query)
    {
        synchronized (this)
        {
            queries.remove(query);
        }
        changed(query);
    }

    public void addChangeListener(ITaskListChangeListener listener)
    {
        listeners.add(listener);
    }

    public void removeChangeListener(ITaskListChangeListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Mylyn's deltas name their kind, such as added or removed. These carry only the query, so
     * listeners cannot tell an add from a delete.
     */
    private void changed(RepositoryQuery query)
    {
        for (ITaskListChangeListener l : listeners)
            l.containersChanged(Collections.singleton(new TaskContainerDelta(query)));
    }
}
