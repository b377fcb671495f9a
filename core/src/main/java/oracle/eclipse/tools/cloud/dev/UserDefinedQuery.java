/*
 * A task query the user made on the tasks service of a Developer Cloud project.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

public class UserDefinedQuery {
    public RepositoryQuery getRepositoryQuery() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public TaskService getTaskService() {
        throw new UnsupportedOperationException("NOT YET");
    }
}
