/*
 * Stands in for Mylyn's TaskRepository: a task server of a connector kind at a URL. Its label and properties are
 * taken but not kept, as nothing here reads them; of its credentials it keeps the repository user.
 */
package org.eclipse.mylyn.tasks.core;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;

public class TaskRepository
{
    private final String connectorKind;
    private final String url;
    private String userName;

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

    public void setRepositoryLabel(String repositoryLabel)
    {
    }

    public void setProperty(String name, String value)
    {
    }

    public void setCredentials(AuthenticationType type, AuthenticationCredentials creds, boolean savePassword)
    {
        if (type == AuthenticationType.REPOSITORY)
            userName = creds.getUserName();
    }

    /** The user of the repository credentials, or null. */
    public String getUserName()
    {
        return userName;
    }
}
