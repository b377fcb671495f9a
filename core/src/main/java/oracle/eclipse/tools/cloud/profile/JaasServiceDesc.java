/*
 * A JCS (Java Cloud Service) instance of a cloud account, with the config of its local WebLogic
 * server. Its attributes give its state (state=running) and WebLogic version (wlsVersion); the
 * cloud gives its SSH and admin server addresses: GET <portal>/<domain>/api/jcs/<service>.
 */
package oracle.eclipse.tools.cloud.profile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.IJaasInstanceConfig;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServer;

import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class JaasServiceDesc extends CloudService {
    public JaasServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    /**
     * The instance's entry among the profile's JCS instances (same name). The first call adds it,
     * with the instance's version and addresses, or gives null when the cloud does not answer.
     */
    public IJaasInstanceConfig getJaasConfig() {
        ICloudProfile profile = connection().profile();
        if (savedConfig() != null) {
            return savedConfig();
        }
        Properties addresses;
        try {
            addresses = addresses(profile);
        } catch (IOException e) {
            CloudPlugin.log(e);
            return null;
        }
        IJaasInstanceConfig config = profile.getJaasInstances().insert();
        config.setId(UUID.randomUUID().toString());
        config.getName().write(getName());
        config.getWlsVersion().write(attribute("wlsVersion"));
        config.getSshHost().write(addresses.getProperty("sshHost"));
        config.getSshPort().write(addresses.getProperty("sshPort"));
        config.getAdminServerPort().write(addresses.getProperty("adminPort"));
        return config;
    }

    private IJaasInstanceConfig savedConfig() {
        for (IJaasInstanceConfig config : connection().profile().getJaasInstances()) {
            if (getName().equals(config.getName().content())) {
                return config;
            }
        }
        return null;
    }

    private Properties addresses(ICloudProfile profile) throws IOException {
        String credentials = profile.getUser().content() + ":" + profile.getPassword().content();
        HttpURLConnection c = (HttpURLConnection) URI.create(profile.getCloudPortalUrl().content() + "/"
            + profile.getIdentityDomain().content() + "/api/jcs/" + getName()).toURL().openConnection();
        c.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("The cloud answered " + c.getResponseCode() + " for JCS instance " + getName());
        }
        Properties props = new Properties();
        try (InputStream in = c.getInputStream()) {
            props.load(in);
        }
        return props;
    }

    /**
     * The WebLogic server made when the instance was activated, or null.
     */
    public WeblogicServer weblogicServer() {
        IJaasInstanceConfig config = savedConfig();
        String id = config == null ? null : config.getServerId().content();
        IServer server = id == null ? null : ServerCore.findServer(id);
        return server == null ? null : (WeblogicServer) server.loadAdapter(WeblogicServer.class, null);
    }

    /**
     * Whether the cloud lists the instance as running.
     */
    public boolean isRunning() {
        return "running".equals(attribute("state"));
    }
}
