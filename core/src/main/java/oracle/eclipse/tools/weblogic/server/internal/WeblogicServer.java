/*
 * The WTP server delegate of a WebLogic server.
 */
package oracle.eclipse.tools.weblogic.server.internal;

import org.eclipse.wst.server.core.model.ServerDelegate;

public class WeblogicServer extends ServerDelegate {
}
