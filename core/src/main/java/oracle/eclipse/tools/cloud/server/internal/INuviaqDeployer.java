/*
 * Talks to the Java cloud service's deployment API (Nuviaq) for one runtime.
 */
package oracle.eclipse.tools.cloud.server.internal;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.cloud.paas.model.Library;
import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.eclipse.tools.cloud.AuthenticationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface INuviaqDeployer {
    /**
     * The description of a deployed application; key "URLs" holds the list of its URLs.
     */
    HashMap<String, Object> describeApplication(String tenant, String service, String application) throws CoreException;

    /**
     * The trust stores of the service.
     */
    enum CERTIFICATE_SERVICE_TYPE {
        SSL, OWSM_WSS
    }

    /**
     * The service's shared libraries, keyed by a name to show the user.
     */
    Map<String, Library> listLibraries() throws CoreException;

    IStatus installLibrary(Library library, InputStream archive, IProgressMonitor monitor);

    IStatus redeployLibrary(Library library, InputStream archive, IProgressMonitor monitor);

    IStatus undeployLibrary(Library library, IProgressMonitor monitor) throws CoreException, AuthenticationException;

    IStatus undeploy(String application, IProgressMonitor monitor) throws CoreException, AuthenticationException;

    /**
     * The logs of a job by log name; empty when the job has none.
     */
    Map<String, String> getJobLogs(String jobId) throws CoreException;

    CertificateService getCertificateService(CERTIFICATE_SERVICE_TYPE type) throws CoreException;

    /**
     * Signs in to the service at the admin URL; throws when that fails.
     */
    void pingCloudService(String adminUrl, String user, String password, String identityDomain, String service) throws CoreException;

    void dispose();
}
