/*
 * Stands in for EGit's EGitCredentialsProvider: gives JGit a fixed user name and password.
 */
package org.eclipse.egit.ui.internal.credentials;

import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;

public class EGitCredentialsProvider extends UsernamePasswordCredentialsProvider
{
    public EGitCredentialsProvider(String user, String password)
    {
        super(user, password);
    }
}
