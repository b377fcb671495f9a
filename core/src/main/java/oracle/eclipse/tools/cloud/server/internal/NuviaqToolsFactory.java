/*
 * Makes the clients (deployers) of the Java cloud service's deployment API.
 */
package oracle.eclipse.tools.cloud.server.internal;

public final class NuviaqToolsFactory {
    private static final NuviaqToolsFactory INSTANCE = new NuviaqToolsFactory();

    public static NuviaqToolsFactory getInstance() {
        return INSTANCE;
    }

    public INuviaqDeployer createDeployer() {
        return new NuviaqDeployer();
    }
}
