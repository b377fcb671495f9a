/*
 * The Git repositories of a Developer Cloud project's code service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class GitRepos extends RemoteData<List<GitRepoNode>> {
    public GitRepos() {
        super("Git repositories");
    }

    public ScmService scmService() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    protected List<GitRepoNode> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
