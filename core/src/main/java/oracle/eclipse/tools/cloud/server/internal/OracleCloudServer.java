/*
 * The WTP server delegate of a Java cloud service server (server type "oracle.cloud.server"); its
 * config's name is the server's name.
 */
package oracle.eclipse.tools.cloud.server.internal;

import oracle.eclipse.tools.cloud.IOracleCloudServerConfig;

import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * The delegate holds nothing but a Sapphire config, and every property of that config is bound to
 * the server's name.
 */
public class OracleCloudServer extends ServerDelegate {
    /**
     * The server's settings, kept in this server.
     */
    public synchronized IOracleCloudServerConfig getConfig() {
        // The config is built on the first call, under this method's lock, so every later caller
        // shares one instance.
        if (config == null) {
            // createBinding ignores which property it is given, so every value property of the
            // config reads and writes the same value: the server's name.
            config = IOracleCloudServerConfig.TYPE.instantiate(new Resource(null) {
                @Override
                protected PropertyBinding createBinding(Property property) {
                    return new ValuePropertyBinding() {
                        @Override
                        public String read() {
                            // The name is read live from the server on each read, so a rename made
                            // elsewhere shows at once.
                            return getServer().getName();
                        }

                        // A write casts getServer() to IServerWorkingCopy. Setting a property
                        // therefore only works while this delegate belongs to a server working
                        // copy.
                        @Override
                        public void write(String value) {
                            ((IServerWorkingCopy) getServer()).setName(value);
                        }
                    };
                }
            });
        }
        return config;
    }

    /**
     * Null until the first getConfig call.
     */
    private IOracleCloudServerConfig config;
}
