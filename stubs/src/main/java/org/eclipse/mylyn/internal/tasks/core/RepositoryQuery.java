/*
 * Stands in for Mylyn's RepositoryQuery: a query of the task list with its summary. Its URL and attributes are
 * taken but not kept, as nothing here reads them.
 */
package org.eclipse.mylyn.internal.tasks.core;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

public class RepositoryQuery implements IRepositoryQuery
{
    private final String repositoryUrl;
    private String summary;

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
    }
}
