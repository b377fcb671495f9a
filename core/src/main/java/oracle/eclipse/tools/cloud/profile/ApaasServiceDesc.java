/*
 * An application container service (APaaS) of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.common.CloudService;

public class ApaasServiceDesc extends CloudService {
}
