/*
 * Stands in for EGit's ListRemoteOperation: lists the refs a remote Git repository advertises
 * (ls-remote, through JGit).
 */
package org.eclipse.egit.core.op;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.URIish;

public class ListRemoteOperation
{
    private final URIish uri;
    private final int timeout;
    private CredentialsProvider credentialsProvider;
    private Map<String, Ref> remoteRefs;

    /** Listing a remote needs no local repository, so the given one is not used. */
    public ListRemoteOperation(Repository repository, URIish uri, int timeout)
    {
        this.uri = uri;
        this.timeout = timeout;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider)
    {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * The monitor is ignored in this stub, so no task or progress is reported and the listing
     * cannot be cancelled through it, unlike EGit, which begins a task on it.
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException
    {
        try
        {
            remoteRefs = Git.lsRemoteRepository().setRemote(uri.toString()).setTimeout(timeout)
                    .setCredentialsProvider(credentialsProvider).callAsMap();
        }
        catch (GitAPIException e)
        {
            throw new InvocationTargetException(e, e.getMessage());
        }
    }

    public Ref getRemoteRef(String name)
    {
        return remoteRefs.get(name);
    }

    public Collection<Ref> getRemoteRefs()
    {
        return remoteRefs.values();
    }
}
