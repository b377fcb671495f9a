/*
 * The tasks (issues) service of a Developer Cloud project, with its built-in and user-defined
 * task queries.
 */
package oracle.eclipse.tools.cloud.dev;

import java.util.List;

public class TaskService extends CloudProjectService {
    public List<BuiltInQuery> getBuiltInQueries() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public BuiltInQuery findBuiltInQuery(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The tree node of the user-defined query with the given name.
     */
    public Object findUserDefinedQuery(String name) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
