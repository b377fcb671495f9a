/*
 * The state of a cloud connection.
 */
package oracle.eclipse.tools.cloud.profile;

public enum ConnectionState {
    CONNECTED, DISCONNECTED, ACCOUNT_LOCKED, AUTHETICATION_ERROR
}
