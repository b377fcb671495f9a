/*
 * The Git repositories of a Developer Cloud project's code service, read from the cloud on demand.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class GitRepos extends RemoteData<List<GitRepoNode>> {
    private final ScmService scmService;

    public GitRepos(ScmService scmService) {
        super("Git repositories");
        this.scmService = scmService;
    }

    public ScmService scmService() {
        return scmService;
    }

    @Override
    protected List<GitRepoNode> read() throws Exception {
        throw new UnsupportedOperationException("NOT YET");
    }
}
