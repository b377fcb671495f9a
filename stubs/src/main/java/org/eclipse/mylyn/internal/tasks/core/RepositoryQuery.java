/*
 * Stands in for Mylyn's RepositoryQuery: a query of the task list, its attributes and the tasks it
 * found.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;

public class RepositoryQuery implements IRepositoryQuery
{
    private final String connectorKind;
    private final String repositoryUrl;
    private String summary;
    private String url;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final Set<ITask> children = new LinkedHashSet<ITask>();

    public RepositoryQuery(String connectorKind, String repositoryUrl)
    {
        this.connectorKind = connectorKind;
        this.repositoryUrl = repositoryUrl;
    }

    public String getConnectorKind()
    {
        return connectorKind;
    }

    public String getRepositoryUrl()
    {
        return repositoryUrl;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getAttribute(String key)
    {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value)
    {
        attributes.put(key, value);
    }

    /** The tasks the query found; whoever runs the query fills it. */
    public Set<ITask> getChildren()
    {
        return children;
    }
}
