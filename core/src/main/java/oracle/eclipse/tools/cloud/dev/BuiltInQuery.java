/*
 * A task query that the tasks service of a Developer Cloud project predefines. Activating it adds
 * a query of that name to the task list (a user-defined query, shown in its place), which
 * deactivating removes.
 */
package oracle.eclipse.tools.cloud.dev;

import com.tasktop.c2c.server.tasks.domain.PredefinedTaskQuery;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * Ties a predefined task query to a user-defined query with the same label. Its activation state
 * is not kept in a field: it is activated exactly when the tasks service finds a user-defined
 * query by that name. Setting the state deletes that query through DevCloudCore, or builds one
 * through Mylyn and adds it to the task list.
 */
public class BuiltInQuery implements ActivationStateFilter {
    private final TaskService service;
    private final PredefinedTaskQuery query;

    BuiltInQuery(TaskService service, PredefinedTaskQuery query) {
        this.service = service;
        this.query = query;
    }

    public String getName() {
        return query.getLabel();
    }

    public TaskService getTaskService() {
        return service;
    }

    public boolean isActivated() {
        return service.findUserDefinedQuery(getName()) != null;
    }

    public void setActivated(boolean activated) {
        UserDefinedQuery existing = service.findUserDefinedQuery(getName());
        // When the wanted state already holds, nothing changes, so activating twice adds no second
        // query.
        if (!activated && existing != null) {
            DevCloudCore.deleteQuery(existing.getRepositoryQuery());
        } else if (activated && existing == null) {
            // The tasks service is activated even when no repository is found below.
            service.setActivated(true);
            String user = service.getCloudProject().getProfile().getUser().content();
            TaskRepository repo = DevCloudCore.findTaskRepository(service.getProjectService().getUrl(), user);
            // With no repository for the service URL and the profile's user, no query is added, so
            // isActivated still returns false.
            if (repo != null) {
                RepositoryQuery rq = (RepositoryQuery) TasksUi.getRepositoryModel().createRepositoryQuery(repo);
                rq.setSummary(getName());
                rq.setUrl("findTasksWithQuery");
                // The query is stored under QUERY_NAME by query.name(), while the summary holds
                // the label.
                rq.setAttribute(UserDefinedQuery.QUERY_NAME, query.name());
                TasksUiPlugin.getTaskList().addQuery(rq);
            }
        }
    }
}
