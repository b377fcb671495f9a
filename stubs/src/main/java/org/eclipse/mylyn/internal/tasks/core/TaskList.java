/*
 * Stands in for Mylyn's TaskList: the queries of all task repositories.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.LinkedHashSet;
import java.util.Set;

public class TaskList
{
    private final Set<RepositoryQuery> queries = new LinkedHashSet<RepositoryQuery>();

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

    public synchronized void addQuery(RepositoryQuery query)
    {
        queries.add(query);
    }
}
