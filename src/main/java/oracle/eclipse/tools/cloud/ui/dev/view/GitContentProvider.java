/*
 * Children of a cloned Developer Cloud Git repository in the Cloud view: the files and folders of
 * its working tree (the EGit repository tree) and one ProjectSolutions node listing the projects
 * found in the clone. The ProjectSolutions node of each repository node is kept, so that the view
 * can refresh and expand the same object later.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.ProjectSolutions;

import org.eclipse.egit.ui.internal.repository.RepositoriesViewContentProvider;

@SuppressWarnings("restriction")
public class GitContentProvider extends RepositoriesViewContentProvider
{
    private final Map<CloudRepositoryNode, ProjectSolutions> cache = new HashMap<CloudRepositoryNode, ProjectSolutions>();

    public void addToCache( CloudRepositoryNode node )
    {
        if( !cache.containsKey(node) )
            cache.put(node, new ProjectSolutions(node.getGitRepoNode()));
    }

    public Object[] getChildren( CloudRepositoryNode node )
    {
        addToCache(node);
        List<Object> children = new ArrayList<Object>(Arrays.asList(super.getChildren(node)));
        children.add(cache.get(node));
        return children.toArray();
    }

    /**
     * The code service that lists the repository.
     */
    public Object getParent( CloudRepositoryNode node )
    {
        return node.getGitRepoNode().getCloudProjectService();
    }

    @Override
    public void dispose()
    {
        cache.clear();
    }
}
