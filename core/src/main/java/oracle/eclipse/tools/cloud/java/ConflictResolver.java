/*
 * Decides what a copy does when the destination already has a resource at a path.
 */
package oracle.eclipse.tools.cloud.java;

import org.eclipse.sapphire.modeling.Path;

public abstract class ConflictResolver {
    public enum Resolution {
        OVERWRITE, SKIP, ABORT
    }

    /**
     * Set by a resolver that answered ABORT: the copy stops.
     */
    protected boolean aborted;

    public abstract Resolution resolve(Path path);

    public boolean aborted() {
        return aborted;
    }
}
