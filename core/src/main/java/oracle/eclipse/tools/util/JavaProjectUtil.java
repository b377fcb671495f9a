/*
 * Static helpers on Java projects.
 */
package oracle.eclipse.tools.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class JavaProjectUtil {
    /**
     * True for an open project with the Java nature.
     */
    public static boolean isJavaProject(IProject project) {
        try {
            return project.hasNature("org.eclipse.jdt.core.javanature");
        } catch (CoreException e) {
            return false;
        }
    }
}
