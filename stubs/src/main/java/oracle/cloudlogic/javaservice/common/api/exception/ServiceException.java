/* Stands in for the cloud's Java service client library: a request the service refused, with its response. */
package oracle.cloudlogic.javaservice.common.api.exception;

public class ServiceException extends Exception {
    private final Response response;

    public ServiceException(String message, Response response) {
        super(message);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public interface Response {
        String getLog();
    }
}
