/*
 * Git operations on Developer Cloud repositories, through JGit: the Repository of a workspace
 * project, staging and committing projects, first commit of an empty remote, clone, push, and
 * removal of a local clone.
 */
package oracle.eclipse.tools.cloud.dev.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.ui.internal.commit.CommitHelper;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.util.FileUtils;

public final class GitCommitUtil {
    /**
     * The open repositories, by Git folder, so that one folder is always one Repository object.
     */
    private static final Map<File, Repository> REPOSITORIES = new HashMap<File, Repository>();

    private final Repository repository;
    private final IProject[] projects;

    /**
     * A commit of the projects' changes to the repository; prepareCommit stages them. The flag is
     * not used.
     */
    public GitCommitUtil(Repository repository, IProject[] projects, boolean flag) {
        this.repository = repository;
        this.projects = projects;
    }

    /**
     * The repository of that Git folder.
     */
    public static synchronized Repository repository(File gitDir) {
        return REPOSITORIES.computeIfAbsent(gitDir, d -> {
            try {
                return new FileRepositoryBuilder().setGitDir(d).setMustExist(true).build();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The Git repository the project is in, or null.
     */
    public static Repository getRepositoriesFor(IProject project) {
        if (project.getLocation() == null) {
            return null;
        }
        File gitDir = new FileRepositoryBuilder().findGitDir(project.getLocation().toFile()).getGitDir();
        return gitDir == null ? null : repository(gitDir);
    }

    /**
     * Stages the projects' changes (new, changed and deleted files); false when there is nothing
     * to commit.
     */
    public boolean prepareCommit(IProgressMonitor monitor) {
        try {
            return stage(repository, projects);
        } catch (GitAPIException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stages the projects' changes; false when nothing is staged.
     */
    public static boolean stage(Repository repository, IProject[] projects) throws GitAPIException {
        try (Git git = new Git(repository)) {
            for (IProject p : projects) {
                String path = repository.getWorkTree().toPath().relativize(p.getLocation().toFile().toPath()).toString();
                path = path.isEmpty() ? "." : path;
                git.add().addFilepattern(path).call();
                git.add().setUpdate(true).addFilepattern(path).call();
            }
            return !git.status().call().getUncommittedChanges().isEmpty();
        }
    }

    public static CredentialsProvider credentials(ICloudProfile profile) {
        return new UsernamePasswordCredentialsProvider(profile.getUser().content(), profile.getPassword().content());
    }

    /**
     * Commits (amends the last commit when nothing is staged) and pushes the current branch to
     * origin.
     */
    public static void commitAndPush(Repository repository, String message, ICloudProfile profile) throws Exception {
        try (Git git = new Git(repository)) {
            boolean amend = git.status().call().getUncommittedChanges().isEmpty()
                && repository.resolve("HEAD") != null;
            // amending with no change and the same message leaves the commit as it is
            if (!amend || !message.equals(CommitHelper.getHeadCommitInfo(repository).getCommitMessage())) {
                git.commit().setMessage(message).setAmend(amend).call();
            }
            for (PushResult result : git.push().setRemote("origin").setForce(amend)
                .setCredentialsProvider(credentials(profile)).call()) {
                for (RemoteRefUpdate u : result.getRemoteUpdates()) {
                    if (u.getStatus() != RemoteRefUpdate.Status.OK && u.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                        throw new IOException("Push of " + u.getRemoteName() + " failed: " + u.getStatus()
                            + (u.getMessage() != null ? " " + u.getMessage() : ""));
                    }
                }
            }
        }
    }

    /**
     * Gives the empty remote repository a first commit (a README) on branch master.
     */
    public static void initEmptyGitRepo(ICloudProfile profile, String projectName, String remoteUrl) {
        Path dir = null;
        try {
            dir = Files.createTempDirectory("init");
            try (Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("master").call()) {
                Files.writeString(dir.resolve("README.md"), "# " + projectName + "\n");
                git.add().addFilepattern("README.md").call();
                git.commit().setMessage("Initial commit").call();
                git.push().setRemote(remoteUrl).add("master").setCredentialsProvider(credentials(profile)).call();
            }
        } catch (IOException | GitAPIException e) {
            throw new IllegalStateException("Cannot initialize " + remoteUrl + ": " + e.getMessage(), e);
        } finally {
            delete(dir);
        }
    }

    public static void cloneRemoteRepo(List<Ref> refs, Ref initialBranch, ICloudProfile profile, File gitRoot,
            String remoteUrl, IProgressMonitor monitor) throws Exception {
        List<String> branches = new ArrayList<String>();
        for (Ref r : refs) {
            branches.add(r.getName());
        }
        Git.cloneRepository().setURI(remoteUrl).setDirectory(gitRoot).setBranchesToClone(branches)
            .setBranch(initialBranch.getName()).setCredentialsProvider(credentials(profile)).call().close();
    }

    /**
     * Removes the local clone, and the workspace projects in it (not their files, which go with
     * the clone), in a job that the listener follows; false when it was not removed, as a clone
     * with uncommitted changes is kept.
     */
    public static boolean deactivateGitRepo(CloudRepositoryNode node, IJobChangeListener listener) {
        Repository repository = node.getRepository();
        File workTree = repository.getWorkTree();
        try (Git git = new Git(repository)) {
            if (!git.status().call().isClean()) {
                CloudPlugin.logWarning(workTree + " has uncommitted changes: the clone is kept.", null);
                return false;
            }
        } catch (GitAPIException e) {
            CloudPlugin.log(e);
            return false;
        }
        Job job = new Job("Remove Git clone") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
                        if (p.getLocation() != null && p.getLocation().toFile().toPath().startsWith(workTree.toPath())) {
                            p.delete(IResource.NEVER_DELETE_PROJECT_CONTENT | IResource.FORCE, monitor);
                        }
                    }
                    synchronized (GitCommitUtil.class) {
                        REPOSITORIES.remove(repository.getDirectory());
                    }
                    repository.close();
                    FileUtils.delete(workTree, FileUtils.RECURSIVE);
                    return Status.OK_STATUS;
                } catch (IOException | CoreException e) {
                    return new Status(IStatus.ERROR, "oracle.eclipse.tools.cloud", e.getMessage(), e);
                }
            }
        };
        job.addJobChangeListener(listener);
        job.schedule();
        return true;
    }

    static void delete(Path dir) {
        try {
            if (dir != null) {
                FileUtils.delete(dir.toFile(), FileUtils.RECURSIVE);
            }
        } catch (IOException e) {
            // a temporary folder left behind
        }
    }
}
