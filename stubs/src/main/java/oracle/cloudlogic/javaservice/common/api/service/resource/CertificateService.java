/* Stands in for the cloud's Java service client library: the certificates of one keystore of a Java service. */
package oracle.cloudlogic.javaservice.common.api.service.resource;

import java.io.InputStream;
import java.util.List;

import oracle.cloudlogic.javaservice.common.api.exception.ServiceException;
import oracle.cloudlogic.javaservice.types.CertificateDescription;

public interface CertificateService {
    List<CertificateDescription> listCertificates();

    void addCertificate(InputStream certificate, String alias) throws ServiceException;

    void deleteCertificate(String alias) throws ServiceException;
}
