/*
 * A Java cloud service of a cloud account.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.common.CloudService;

public class JavaServiceDesc extends CloudService {
}
