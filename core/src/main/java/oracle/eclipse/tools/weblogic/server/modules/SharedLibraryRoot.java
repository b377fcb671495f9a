/*
 * The folder of a WebLogic server's shared libraries, as shown under the server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

public class SharedLibraryRoot {
}
