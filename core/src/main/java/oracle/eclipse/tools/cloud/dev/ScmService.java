/*
 * The code (Git) service of a Developer Cloud project, with its repositories.
 */
package oracle.eclipse.tools.cloud.dev;

public class ScmService extends CloudProjectService {
    private GitRepos gitRepos;

    /**
     * The code service needs no activation: its repositories always show.
     */
    @Override
    public boolean isActivated() {
        return true;
    }

    public synchronized GitRepos gitRepos() {
        if (gitRepos == null) {
            gitRepos = new GitRepos(this);
        }
        return gitRepos;
    }
}
