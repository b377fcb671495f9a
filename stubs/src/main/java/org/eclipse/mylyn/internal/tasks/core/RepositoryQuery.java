/*
 * Stands in for Mylyn's RepositoryQuery: a query of the task list with its summary. Its URL is taken but not
 * kept, as nothing here reads it.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class RepositoryQuery implements IRepositoryQuery
{
    private final String repositoryUrl;
    private String summary;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public RepositoryQuery(String connectorKind, String repositoryUrl)
    {
        this.repositoryUrl = repositoryUrl;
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

    public void setUrl(String url)
    {
    }

    public void setAttribute(String key, String value)
    {
        attributes.put(key, value);
    }

    public String getAttribute(String key)
    {
        return attributes.get(key);
    }
}
