/*
 * Loads a keystore's certificate list from the remote side. Each read picks the SSL or OWSM_WSS
 * certificate service from the runtime's deployer according to the resource type. It keeps that
 * service for the action handlers and returns the service's certificate list.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import java.util.List;

import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.cloudlogic.javaservice.types.CertificateDescription;
import oracle.eclipse.tools.cloud.server.internal.INuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

public class CertificateDescriptions extends RemoteData<List<CertificateDescription>> {
	JcsKeystoreResource res;
	/**
	 * Stays null until the first read, is replaced on every read, and is what
	 * getCertificateService returns.
	 */
	CertificateService certSvc = null;

	public CertificateDescriptions(JcsKeystoreResource res) {
		super("Certificates");
		this.res = res;
	}

	public CertificateService getCertificateService() {
		return certSvc;
	}

	@Override
	protected List<CertificateDescription> read() throws Exception {
		OracleCloudRuntime cloudRuntime = res.cloudRuntime;
		INuviaqDeployer deployer = cloudRuntime.getNuviaqDeployer();

		// Any type other than exactly 'SSL' selects the OWSM_WSS service.
		if (res.type.equals("SSL")) {
			certSvc = deployer.getCertificateService(INuviaqDeployer.CERTIFICATE_SERVICE_TYPE.SSL);
		} else {
			// OWSM_WSS
			certSvc = deployer.getCertificateService(INuviaqDeployer.CERTIFICATE_SERVICE_TYPE.OWSM_WSS);
		}

		return certSvc.listCertificates();
	}
}
