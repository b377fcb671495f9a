/*
 * The workspace projects found in the local clone of a Developer Cloud Git repository: folders of
 * its working tree (the top one and those right below it) that hold a .project file.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.egit.ui.internal.clone.ProjectRecord;

public class ProjectSolutions {
    private final GitRepoNode gitRepoNode;
    private final Map<File, SolutionNode> known = new HashMap<File, SolutionNode>();

    public ProjectSolutions(GitRepoNode gitRepoNode) {
        this.gitRepoNode = gitRepoNode;
    }

    public GitRepoNode getGitRepoNode() {
        return gitRepoNode;
    }

    public CloudProject getCloudProject() {
        return gitRepoNode.getCloudProjectService().getCloudProject();
    }

    /**
     * One SolutionNode for each project folder of the clone, by name.
     */
    public synchronized List<Object> getSolutions() {
        File root = DevCloudCore.getLocalGitRoot(gitRepoNode);
        List<File> folders = new ArrayList<File>();
        folders.add(root);
        File[] below = root.listFiles(File::isDirectory);
        Arrays.sort(below == null ? new File[0] : below);
        folders.addAll(Arrays.asList(below == null ? new File[0] : below));
        List<Object> list = new ArrayList<Object>();
        for (File folder : folders) {
            if (new File(folder, ".project").isFile()) {
                list.add(known.computeIfAbsent(folder, f -> new SolutionNode(this, new ProjectRecord(f))));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "Projects";
    }
}
