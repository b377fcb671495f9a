/*
 * The Git repositories of a Developer Cloud project's code service, read from the cloud on demand.
 * A repository read again keeps its GitRepoNode.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class GitRepos extends RemoteData<List<GitRepoNode>> {
    private final ScmService service;
    private final Map<String, GitRepoNode> known = new HashMap<String, GitRepoNode>();

    public GitRepos(ScmService service) {
        super("Git repositories");
        this.service = service;
    }

    public ScmService scmService() {
        return service;
    }

    @Override
    protected List<GitRepoNode> read() throws Exception {
        List<GitRepoNode> list = new ArrayList<GitRepoNode>();
        for (Map.Entry<String, Map<String, String>> e : DevCloudApi.get(service.getCloudProject().getProfile(),
            service.getProjectService().getUrl()).entrySet()) {
            synchronized (known) {
                list.add(known.computeIfAbsent(e.getValue().get("url"), url -> new GitRepoNode(service, e.getKey(), url)));
            }
        }
        return list;
    }
}
