/*
 * A database service of a cloud account that the tools open in a browser.
 */
package oracle.eclipse.tools.cloud.profile;

import oracle.eclipse.tools.cloud.common.CloudService;

public class DatabaseServiceDesc extends CloudService {
}
