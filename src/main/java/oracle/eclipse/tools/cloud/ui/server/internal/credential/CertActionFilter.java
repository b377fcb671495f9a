/*
 * Passes only the certificate handlers: AddCertificateActionHandler for the Add action and
 * DeleteCertificateActionHandler for the Delete action, rejecting all others.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.SapphireActionHandlerFilter;

public class CertActionFilter extends SapphireActionHandlerFilter {
	@Override
	public boolean check(SapphireActionHandler handler) {
		String aid = handler.getAction().getId();
		if ("Sapphire.Add".equals(aid)) {
			if (handler instanceof AddCertificateActionHandler) {
				return true;
			}
		} else if ("Sapphire.Delete".equals(aid)) {
			if (handler instanceof DeleteCertificateActionHandler) {
				return true;
			}
		}
		return false;
	}
}
