/*
 * A shared library deployed on a Java cloud service.
 */
package oracle.eclipse.tools.cloud.server.modules;

import oracle.eclipse.tools.weblogic.server.modules.PublishedModule;

public class CloudSharedLibrary extends PublishedModule {
}
