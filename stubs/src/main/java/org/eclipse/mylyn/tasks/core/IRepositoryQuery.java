/*
 * Stands in for Mylyn's IRepositoryQuery: a named query of a task repository.
 */
package org.eclipse.mylyn.tasks.core;

public interface IRepositoryQuery
{
    String getConnectorKind();

    String getRepositoryUrl();

    String getSummary();

    void setSummary(String summary);

    String getUrl();

    void setUrl(String url);

    String getAttribute(String key);

    void setAttribute(String key, String value);
}
