/*
 * Stands in for Mylyn's TaskRepository: a task server of a connector kind at a URL, with a label,
 * properties and credentials.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;

public class TaskRepository
{
    private final String connectorKind;
    private final String url;
    private String repositoryLabel;
    private final Map<String, String> properties = new HashMap<String, String>();
    private final Map<AuthenticationType, AuthenticationCredentials> credentials = new EnumMap<AuthenticationType, AuthenticationCredentials>(AuthenticationType.class);

    public TaskRepository(String connectorKind, String url)
    {
        this.connectorKind = connectorKind;
        this.url = url;
    }

    public String getConnectorKind()
    {
        return connectorKind;
    }

    public String getUrl()
    {
        return url;
    }

    public String getRepositoryLabel()
    {
        return repositoryLabel != null ? repositoryLabel : url;
    }

    public void setRepositoryLabel(String repositoryLabel)
    {
        this.repositoryLabel = repositoryLabel;
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public AuthenticationCredentials getCredentials(AuthenticationType type)
    {
        return credentials.get(type);
    }

    /** The credentials are kept for this session whatever savePassword says. */
    public void setCredentials(AuthenticationType type, AuthenticationCredentials creds, boolean savePassword)
    {
        credentials.put(type, creds);
    }

    /** The user of the repository login, or null. */
    public String getUserName()
    {
        AuthenticationCredentials c = credentials.get(AuthenticationType.REPOSITORY);
        return c != null ? c.getUserName() : null;
    }
}
