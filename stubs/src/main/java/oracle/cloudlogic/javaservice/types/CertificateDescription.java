/* Stands in for the cloud's Java service client library: one certificate of a keystore. */
package oracle.cloudlogic.javaservice.types;

import java.util.Date;

public interface CertificateDescription {
    String getAlias();

    Date getExpiry();

    String getDn();
}
