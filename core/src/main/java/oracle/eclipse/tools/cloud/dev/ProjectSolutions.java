/*
 * The workspace projects found in the local clone of a Developer Cloud Git repository.
 */
package oracle.eclipse.tools.cloud.dev;

public class ProjectSolutions {
}
