/*
 * Talks to the Java cloud service's deployment API (Nuviaq) for one runtime.
 */
package oracle.eclipse.tools.cloud.server.internal;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;

public interface INuviaqDeployer {
    /**
     * The description of a deployed application; key "URLs" holds the list of its URLs.
     */
    HashMap<String, Object> describeApplication(String tenant, String service, String application) throws CoreException;
}
