/*
 * Runs the Java cloud service's whitelist scan tool on a project's exported archive and marks what
 * the service does not allow.
 */
package oracle.eclipse.tools.cloud.server.internal;

import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerRuntime;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class WhitelistScanToolRunner {
    public WhitelistScanToolRunner(OracleCloudRuntime cloudRuntime, WeblogicServerRuntime wlsRuntime,
            IProject project, String archive) {
    }

    /**
     * Status.OK_STATUS itself when the scan found nothing; otherwise an error, with the exception
     * when the tool failed to run.
     */
    public IStatus execute(IProgressMonitor monitor) {
        throw new UnsupportedOperationException("NOT YET");
    }
}
