/*
 * Stands in for EGit's CommitHelper: reads the HEAD commit of a repository (through JGit).
 */
package org.eclipse.egit.ui.internal.commit;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;

public class CommitHelper
{
    public static class CommitInfo
    {
        private final String commitMessage;

        CommitInfo(String commitMessage)
        {
            this.commitMessage = commitMessage;
        }

        /** The full message of the commit, or null when there is no HEAD commit. */
        public String getCommitMessage()
        {
            return commitMessage;
        }
    }

    public static CommitInfo getHeadCommitInfo(Repository repository)
    {
        try (RevWalk walk = new RevWalk(repository))
        {
            ObjectId head = repository.resolve(Constants.HEAD);
            return new CommitInfo(head != null ? walk.parseCommit(head).getFullMessage() : null);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
