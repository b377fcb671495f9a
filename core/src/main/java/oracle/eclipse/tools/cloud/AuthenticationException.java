/*
 * The cloud refused the connection's credentials.
 */
package oracle.eclipse.tools.cloud;

public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }
}
