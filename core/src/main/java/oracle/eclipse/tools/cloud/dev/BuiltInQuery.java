/*
 * A task query that the tasks service of a Developer Cloud project predefines.
 */
package oracle.eclipse.tools.cloud.dev;

import oracle.eclipse.tools.cloud.common.ActivationStateFilter;

public class BuiltInQuery implements ActivationStateFilter {
    public String getName() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public TaskService getTaskService() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean isActivated() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setActivated(boolean activated) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
