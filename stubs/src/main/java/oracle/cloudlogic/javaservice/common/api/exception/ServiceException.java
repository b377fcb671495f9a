/* Stands in for the cloud's Java service client library: a request the service refused (nothing here throws one). */
package oracle.cloudlogic.javaservice.common.api.exception;

public abstract class ServiceException extends Exception {
    public abstract Response getResponse();

    public interface Response {
        String getLog();
    }
}
