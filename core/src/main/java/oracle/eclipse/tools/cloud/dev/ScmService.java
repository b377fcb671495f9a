/*
 * The code (Git) service of a Developer Cloud project, with its repositories.
 */
package oracle.eclipse.tools.cloud.dev;

public class ScmService extends CloudProjectService {
    public GitRepos gitRepos() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
