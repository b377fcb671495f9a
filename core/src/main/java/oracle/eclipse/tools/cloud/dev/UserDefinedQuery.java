/*
 * A task query of the task list on the tasks service of a Developer Cloud project, with the tasks
 * it finds (read from the cloud on demand).
 */
package oracle.eclipse.tools.cloud.dev;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;

public class UserDefinedQuery {
    /**
     * The query attribute that names the server's query (all tasks when there is none).
     */
    static final String QUERY_NAME = "QueryName";

    private final TaskService service;
    private final RepositoryQuery query;
    private final RemoteData<List<ITask>> tasks = new RemoteData<List<ITask>>("Tasks") {
        @Override
        protected List<ITask> read() throws Exception {
            String url = service.getProjectService().getUrl();
            String name = query.getAttribute(QUERY_NAME);
            List<ITask> list = new ArrayList<ITask>();
            for (Map.Entry<String, Map<String, String>> e : DevCloudApi.get(service.getCloudProject().getProfile(),
                url + "?query=" + URLEncoder.encode(name != null ? name : "ALL", StandardCharsets.UTF_8)).entrySet()) {
                Map<String, String> fields = new LinkedHashMap<String, String>(e.getValue());
                String summary = fields.remove("summary");
                list.add(new ITask() {
                    public String getRepositoryUrl() {
                        return url;
                    }

                    public String getTaskId() {
                        return e.getKey();
                    }

                    public String getSummary() {
                        return summary;
                    }

                    public Map<String, String> getAttributes() {
                        return fields;
                    }
                });
            }
            return list;
        }
    };

    UserDefinedQuery(TaskService service, RepositoryQuery query) {
        this.service = service;
        this.query = query;
    }

    public RepositoryQuery getRepositoryQuery() {
        return query;
    }

    public TaskService getTaskService() {
        return service;
    }

    /**
     * The tasks the query finds.
     */
    public RemoteData<List<ITask>> tasks() {
        return tasks;
    }
}
