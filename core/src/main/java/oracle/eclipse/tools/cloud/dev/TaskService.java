/*
 * The tasks (issues) service of a Developer Cloud project, with its built-in and user-defined
 * task queries. Activating it adds its task repository (kind CloudDev, at the service's URL) to
 * Mylyn; it stays inactive when another task repository has that URL. User-defined queries are
 * the task list's queries of that repository.
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.tasks.domain.PredefinedTaskQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

public class TaskService extends CloudProjectService {
    private List<BuiltInQuery> builtInQueries;
    private final Map<RepositoryQuery, UserDefinedQuery> userQueries = new WeakHashMap<RepositoryQuery, UserDefinedQuery>();

    public synchronized List<BuiltInQuery> getBuiltInQueries() {
        if (builtInQueries == null) {
            builtInQueries = new ArrayList<BuiltInQuery>();
            for (PredefinedTaskQuery q : PredefinedTaskQuery.values()) {
                builtInQueries.add(new BuiltInQuery(this, q));
            }
        }
        return builtInQueries;
    }

    public BuiltInQuery findBuiltInQuery(String name) {
        for (BuiltInQuery q : getBuiltInQueries()) {
            if (q.getName().equals(name)) {
                return q;
            }
        }
        return null;
    }

    /**
     * The tree node of the user-defined query with the given name, or null.
     */
    public UserDefinedQuery findUserDefinedQuery(String name) {
        for (UserDefinedQuery q : getUserDefinedQueries()) {
            if (name.equals(q.getRepositoryQuery().getSummary())) {
                return q;
            }
        }
        return null;
    }

    /**
     * The task list's queries of the service's task repository, as tree nodes.
     */
    public synchronized List<UserDefinedQuery> getUserDefinedQueries() {
        List<UserDefinedQuery> list = new ArrayList<UserDefinedQuery>();
        for (RepositoryQuery rq : TasksUiPlugin.getTaskList().getRepositoryQueries(getProjectService().getUrl())) {
            list.add(userQueries.computeIfAbsent(rq, q -> new UserDefinedQuery(this, q)));
        }
        return list;
    }

    @Override
    public void setActivated(boolean activated) {
        if (!activated || isActivated()) {
            super.setActivated(activated);
            return;
        }
        String url = getProjectService().getUrl();
        for (TaskRepository repo : TasksUi.getRepositoryManager().getAllRepositories()) {
            if (repo.getUrl().equals(url)) {
                return;
            }
        }
        ICloudProfile profile = getCloudProject().getProfile();
        TaskRepository repo = new TaskRepository("CloudDev", url);
        repo.setRepositoryLabel(profile.getConnectionName().content() + " [" + getCloudProject().getProject().getName()
            + "]");
        repo.setCredentials(AuthenticationType.REPOSITORY,
            new AuthenticationCredentials(profile.getUser().content(), profile.getPassword().content()), true);
        TasksUi.getRepositoryManager().addRepository(repo);
        super.setActivated(true);
    }
}
