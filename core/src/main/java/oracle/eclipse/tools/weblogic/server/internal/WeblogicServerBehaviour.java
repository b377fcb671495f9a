/*
 * The WTP server behaviour of a WebLogic server: its deployment helper and the servers of its
 * domain that modules can target. The admin server is reached on localhost at the server's port
 * (the local end of a JCS instance's SSH tunnel): GET /management/servers, HTTP Basic weblogic and
 * the instance's password, answers adminServer=<name> and servers=<name>,...
 */
package oracle.eclipse.tools.weblogic.server.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.server.IJ2EEDeploymentHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class WeblogicServerBehaviour extends ServerBehaviourDelegate {
    private final RemoteData<List<String>> targets = new RemoteData<List<String>>("Deployment targets") {
        @Override
        protected List<String> read() throws Exception {
            return Arrays.asList(servers().getProperty("servers").split(","));
        }
    };

    @Override
    protected void initialize(IProgressMonitor monitor) {
        updateState();
    }

    /**
     * Started when the admin server answers, else stopped.
     */
    public void updateState() {
        try {
            servers();
            setServerState(IServer.STATE_STARTED);
        } catch (IOException e) {
            setServerState(IServer.STATE_STOPPED);
        }
    }

    public IJ2EEDeploymentHelper getPublisher() {
        return () -> () -> {
            try {
                return servers().getProperty("adminServer");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /**
     * The names of the domain's servers.
     */
    public RemoteData<List<String>> getDeploymentTargets() {
        return targets;
    }

    private Properties servers() throws IOException {
        int port = ((WeblogicServer) getServer().loadAdapter(WeblogicServer.class, null)).getPort();
        IJaasInstanceConfig config = OracleCloudTools.getJaasConfig(getServer().getId());
        String credentials = "weblogic:" + (config == null ? "" : OracleCloudTools.getJaasPassword(config));
        HttpURLConnection c = (HttpURLConnection) URI.create("http://localhost:" + port + "/management/servers").toURL()
            .openConnection();
        c.setConnectTimeout(5000);
        c.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("The admin server answered " + c.getResponseCode());
        }
        Properties props = new Properties();
        try (InputStream in = c.getInputStream()) {
            props.load(in);
        }
        return props;
    }
}
