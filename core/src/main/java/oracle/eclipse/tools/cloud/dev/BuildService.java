/*
 * The build service of a Developer Cloud project.
 */
package oracle.eclipse.tools.cloud.dev;

public class BuildService extends CloudProjectService {
}
