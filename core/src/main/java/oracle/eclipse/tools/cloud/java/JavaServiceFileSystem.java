/*
 * The root folder of a Java cloud service's remote file system.
 */
package oracle.eclipse.tools.cloud.java;

public class JavaServiceFileSystem extends JavaServiceFolder {
}
