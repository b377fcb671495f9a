package oracle.eclipse.tools.cloud.ui.dev.view;

import com.tasktop.c2c.server.tasks.domain.PredefinedTaskQuery;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.dev.TaskService;
import oracle.eclipse.tools.cloud.dev.internal.GitCommitUtil;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.common.util.fileio.FileUtil;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.egit.core.op.ListRemoteOperation;
import org.eclipse.egit.core.securestorage.UserPasswordCredentials;
import org.eclipse.egit.ui.Activator;
import org.eclipse.egit.ui.internal.credentials.EGitCredentialsProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Display;

/**
 * Static helpers linking cloud projects to Git cloning and Mylyn task repositories and queries.
 */
public class DevCloudUiUtil {

    public static final String ID = CloudPlugin.class.getPackage().getName();

    /**
     * the kind of connector
     */
    public static final String CONNECTOR_KIND = "CloudDev";

    /**
     * URL part of Repository query with criteria
     */
    public static final String CRITERIA_QUERY = "findTasksWithCriteria";

    /**
     * URL part of Repository query with a query name
     */
    public static final String PREDEFINED_QUERY = "findTasksWithQuery";

    /**
     * For a task repository query with criteria
     */
    public static final String QUERY_CRITERIA = "QueryCriteria";

    /**
     * For a task repository query with a predefined query
     */
    public static final String QUERY_NAME = "QueryName";

	/**
	 * Checks if the given cloud project is found on the Oracle Cloud.
	 * @param cp the cloud project
	 * @return true if the cloud project is found
	 */
	public static boolean checkCloudProject(CloudProject cp)
	{
		DevServiceDesc devService = cp.getDevServiceDesc();
		if(DevCloudCore.findCloudProjectById(devService, cp.getProject().getIdentifier()) == null)
		{
			String message = String.format("Project \"%s\" not found on Oracle Cloud.", cp.getProject().getName() );
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", message );
			return false;
		}
		return true ;
	}
	
	
	/**
	 * Returns null for any object that is neither a cloud project nor a project service.
	 */
	public static CloudProject getCloudProject(Object obj) {
		if (obj instanceof CloudProject) {
			return (CloudProject) obj;
		} else if (obj instanceof CloudProjectService) {
			CloudProjectService cps = (CloudProjectService) obj;
			return cps.getCloudProject();
		}
		return null;
	}
	
	public static boolean cloneGitRepo(final GitRepoNode gitRepoNode) throws URISyntaxException, IOException, GitAPIException {

		CloudProjectService projServ = gitRepoNode.getCloudProjectService();

		final String remoteUrl = gitRepoNode.getUrl();
		final File gitRoot = DevCloudCore.getLocalGitRoot(gitRepoNode);

		// list() returns null when the path is missing or not a directory, so only an existing
		// directory with at least one entry stops the clone.
		String[] entries = gitRoot.list();
		if (gitRoot.exists() && entries != null && entries.length > 0) {
			CloudUiPlugin.promptError(String.format(
					"%s is not an empty directory. Please delete the directory and restart Eclipse.",
					gitRoot.getAbsolutePath()));
			return false;
		}
		
		File gitDir = new File(gitRoot, ".git");

		// remove the (empty) local directory before cloning
		FileUtil.delete(gitRoot);

		// The root was just deleted, so this check is true unless the delete left it in place.
		if (!gitDir.exists()) {

			// The project identifier is lowercased and spaces become hyphens, so "My App" becomes
			// "my-app" when an empty remote is initialised.
			String projId = projServ.getCloudProject().getProject().getIdentifier().toLowerCase();
			final String cloudProjName = projId.replace(' ', '-');
			final ICloudProfile profile = projServ.getCloudProject().getProfile();
			UserPasswordCredentials credentials = new UserPasswordCredentials(profile.getUser().content(), profile.getPassword().content());

			List<Ref> refs = listRemoteRepo(remoteUrl, credentials, new NullProgressMonitor() );
			// An empty list triggers creation of an initial commit on the remote and a second
			// listing.
			if (refs.size()==0) {
				GitCommitUtil.initEmptyGitRepo(profile, cloudProjName, remoteUrl);
				// query again
				refs = listRemoteRepo(remoteUrl, credentials, new NullProgressMonitor() );
			}

			final List<Ref> refsToSync = new ArrayList<Ref>();
			final Ref initialBranch;

			// With exactly one branch it is both synced and checked out without asking; zero or
			// several branches go through the dialog, and cancelling it ends the clone with false.
			if (refs.size() != 1) {
				RemoteBranchSelectionDialog dlg = new RemoteBranchSelectionDialog(Display.getDefault().getActiveShell(), refs);

				if( dlg.open() != RemoteBranchSelectionDialog.OK )
					return false;

				initialBranch = dlg.getInitialCheckoutBranch();
				for (Object o : dlg.getResult()) refsToSync.add((Ref) o);
			}
			else {
				refsToSync.addAll(refs);
				initialBranch = refs.get(0);
			}

			// Cloning runs as a user-visible workspace job; this method returns true once the job
			// is scheduled, not when the clone finishes. Errors are logged and shown to the user
			// while the job still reports OK.
			Job cloneGitRepoJob = new WorkspaceJob("Clone Git repository") {

				@Override
				public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
					try {
						GitCommitUtil.cloneRemoteRepo(refsToSync, initialBranch, profile, gitRoot, remoteUrl, monitor);

						// refresh the project node in the profile view
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								CloudProfileView view = CloudProfileView.getFromActivePerspective();
								if (view != null)
									view.refresh(gitRepoNode.getCloudProjectService());
							}
						});

					} catch (Exception e) {
						CloudPlugin.log(e);
						String message = e.getMessage();
						CloudUiPlugin.promptError(message);
					}
					return Status.OK_STATUS;
				}
			};
			cloneGitRepoJob.setUser(true);
			cloneGitRepoJob.schedule();
			
			return true ;
		}
		
		return false ;
		
	}
	
	/**
	 * Lists the remote branches of gitUrl, sorted by name; credentials may be null for anonymous
	 * access. A failure to list them is thrown.
	 */
	public static List<Ref> listRemoteRepo(final String gitUrl, final UserPasswordCredentials credentials, IProgressMonitor monitor) throws IOException {

		List<Ref> availableRefs = new ArrayList<Ref>();
		final ListRemoteOperation listRemoteOp;
		Repository db = null;
		try {
			final URIish uri = new URIish(gitUrl);
		    db = FileRepositoryBuilder.create(new File("/tmp"));
			// The connection timeout is read from the EGit preference store.
			int timeout = Activator.getDefault().getPreferenceStore().getInt("remote_connection_timeout");
			
		    listRemoteOp = new ListRemoteOperation(db, uri, timeout);
		    if (credentials!=null) {
		    	listRemoteOp.setCredentialsProvider(new EGitCredentialsProvider(credentials.getUser(), credentials.getPassword()));
		    }
		    listRemoteOp.run(monitor);
		}
		catch(Exception e) {
			throw new IOException(e);
		}
		finally {
			if (db != null)
				db.close();
		}

		final Ref idHEAD = listRemoteOp.getRemoteRef(Constants.HEAD);
		Ref head = null;

		boolean headIsMaster = false;

		// Only refs under refs/heads are offered; tags and other refs are skipped. Once a branch
		// named master matches HEAD, later matches cannot replace it, so master wins over any
		// other branch at the same commit.
		for (final Ref r : listRemoteOp.getRemoteRefs()) {
			final String n = r.getName();
			if (n.startsWith(Constants.R_HEADS)) {
				availableRefs.add(r);

				if (idHEAD == null || headIsMaster)
					continue;

				// If HEAD and r point to the same object, we likely want to
				// use r as HEAD in a local clone. Try to pick the best one.
				//
				if (r.getObjectId().equals(idHEAD.getObjectId())) {
					headIsMaster = "refs/heads/master".equals(r.getName());
					if (head == null || headIsMaster) {
						head = r;
					}
				}
			}
		}
		// Sorting by full ref name keeps the list order stable for the dialog; it runs before HEAD
		// may be prepended so that entry stays at index 0.
		Collections.sort(availableRefs, new Comparator<Ref>() {
			public int compare(Ref o1, Ref o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		// If the remote advertises HEAD but no branch shares its object, HEAD itself is put first
		// so the caller's single-ref case and the selection dialog still have a starting branch.
		if (idHEAD != null && head == null) {
			head = idHEAD;
			availableRefs.add(0, idHEAD);
		}
		return availableRefs;
	}

	/**
	 * Returns the repository query for the given predefined query of the task
	 * service's cloud project, creating it if it does not exist yet.
	 * 
	 * @param ts
	 *            the task service
	 * @param query
	 *            the predefined query
	 * @return the repository query, or null on failure
	 */
	public static RepositoryQuery createPredefinedQuery(TaskService ts, PredefinedTaskQuery query) {
		try {
			CloudProject cp = ts.getCloudProject();
			
			String url = ts.getProjectService().getUrl();
			TaskRepository taskRepo = getTaskRepository(url, cp);
			Set<RepositoryQuery> queryList = TasksUiPlugin.getTaskList().getRepositoryQueries(url);
			String name = query.name();
			// An existing query is matched by its summary equal to the enum constant name, so a
			// second call returns the same query instead of adding a duplicate.
			for (RepositoryQuery rq : queryList) {
				if (rq.getSummary().equals(name)) {
					return rq;
				}
			}
			// The summary holds name() and the server-side attribute holds toString(); the two may
			// differ.
			return createPredefinedQuery(taskRepo, name, query.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a query named name for the task repository predefined query
	 * refName.
	 * 
	 * @param taskRepo
	 *            the task repository
	 * @param name
	 *            the name of the repository query
	 * @param refName
	 *            the name of the predefined query on the server
	 * @return the repository query
	 */
	public static RepositoryQuery createPredefinedQuery(TaskRepository taskRepo, String name, String refName) {

		RepositoryQuery mq = (RepositoryQuery) TasksUi.getRepositoryModel().createRepositoryQuery(taskRepo);
		mq.setSummary(name);
		// name for a predefined query
		mq.setUrl(DevCloudUiUtil.PREDEFINED_QUERY);
		mq.setAttribute(DevCloudUiUtil.QUERY_NAME, refName);
		TasksUiPlugin.getTaskList().addQuery(mq);
		return mq;
	}

	/**
	 * Retrieves the task repository to be used to get tasks based on a predefined query.
	 * 
	 * @param url
	 *            the URL of the task repository
	 * @param cp
	 *            the cloud project
	 * @return the task repository
	 */
	@SuppressWarnings("deprecation")
	public static TaskRepository getTaskRepository(String url, CloudProject cp) {
		TaskRepository taskRepository = null;

		IRepositoryManager repoMgr = org.eclipse.mylyn.tasks.ui.TasksUi.getRepositoryManager();

		// The first repository whose URL equals url is reused as is, so its label and credentials
		// are not refreshed from the profile.
		for (TaskRepository repo : repoMgr.getAllRepositories()) {
			if (repo.getUrl().equals(url)) {
				taskRepository = repo;
				break;
			}
		}
		if (taskRepository == null) {
			taskRepository = new TaskRepository(DevCloudUiUtil.CONNECTOR_KIND, url);
			String label = cp.getProfile().getConnectionName().content() + " [" + cp.getProject().getName() + "]";
			taskRepository.setRepositoryLabel(label);
			taskRepository.setProperty("category", "org.eclipse.mylyn.category.tasks");
			taskRepository.setProperty("Connection", cp.getProfile().getId().content());
			taskRepository.setProperty("Project", cp.getProject().getName());
			// need to set at least the user info.
			ICloudProfile cloudProfile = cp.getProfile();

			AuthenticationCredentials webCredentials = new AuthenticationCredentials(cloudProfile.getUser().content(), cloudProfile.getPassword().content());
			// The same profile user and password are stored for both HTTP and repository
			// authentication, with saving enabled.
			taskRepository.setCredentials(AuthenticationType.HTTP, webCredentials, true);
			taskRepository.setCredentials(AuthenticationType.REPOSITORY, webCredentials, true);

			repoMgr.addRepository(taskRepository);
		}
		return taskRepository;
	}

}
