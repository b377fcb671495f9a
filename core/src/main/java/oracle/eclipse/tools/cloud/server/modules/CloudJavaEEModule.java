/*
 * A Java EE application deployed on a Java cloud service.
 */
package oracle.eclipse.tools.cloud.server.modules;

import oracle.eclipse.tools.weblogic.server.modules.JavaEEModule;

public class CloudJavaEEModule extends JavaEEModule {
}
