/*
 * A Java EE application deployed on a WebLogic server.
 */
package oracle.eclipse.tools.weblogic.server.modules;

public class JavaEEModule extends PublishedModule {
}
