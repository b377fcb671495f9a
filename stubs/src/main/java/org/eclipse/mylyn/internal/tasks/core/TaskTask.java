/*
 * Stands in for Mylyn's TaskTask: a plain task of a repository, filled by whoever reads it from
 * the server.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITask;

public class TaskTask implements ITask
{
    private final String connectorKind;
    private final String repositoryUrl;
    private final String taskId;
    private String summary;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public TaskTask(String connectorKind, String repositoryUrl, String taskId)
    {
        this.connectorKind = connectorKind;
        this.repositoryUrl = repositoryUrl;
        this.taskId = taskId;
    }

    public String getConnectorKind()
    {
        return connectorKind;
    }

    public String getRepositoryUrl()
    {
        return repositoryUrl;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getAttribute(String key)
    {
        return attributes.get(key);
    }

    public void setAttribute(String key, String value)
    {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }
}
