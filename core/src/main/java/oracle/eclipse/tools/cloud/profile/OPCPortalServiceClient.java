/*
 * The client of the cloud portal, where a profile signs in and lists its account's services:
 * GET <portal URL>/<identity domain>/api/services with HTTP Basic credentials. The portal answers
 * 401 to a wrong user or password and 403 for a locked account, and names its version in header
 * X-Cloud-Version.
 */
package oracle.eclipse.tools.cloud.profile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import oracle.eclipse.tools.cloud.AuthenticationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public class OPCPortalServiceClient implements CloudServiceClient {
    /**
     * The major version of the cloud these tools work with.
     */
    public static final String SUPPORTED_VERSION = "1.";

    public static final String UNSUPPORTED_VERSION_STATUS = "Oracle.Cloud.UnsupportedVersion";

    private final ICloudProfile profile;
    private ConnectionState state = ConnectionState.DISCONNECTED;
    private boolean unsupported;

    public OPCPortalServiceClient(ICloudProfile profile) {
        this.profile = profile;
    }

    public Status validate(IProgressMonitor monitor) {
        try {
            services();
            return Status.createOkStatus();
        } catch (Exception e) {
            if (unsupported) {
                return Status.factoryForLeaf().severity(Status.Severity.ERROR).type(UNSUPPORTED_VERSION_STATUS)
                    .message(e.getMessage()).create();
            }
            return Status.createErrorStatus(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * The state of the connection after the last sign-in.
     */
    public ConnectionState state() {
        return state;
    }

    /**
     * Signs in and reads the account's services as properties "service.key=value".
     */
    public Properties services() throws IOException, AuthenticationException {
        state = ConnectionState.DISCONNECTED;
        String credentials = profile.getUser().content() + ":" + profile.getPassword().content();
        HttpURLConnection c = (HttpURLConnection) URI.create(profile.getCloudPortalUrl().content() + "/"
            + profile.getIdentityDomain().content() + "/api/services").toURL().openConnection();
        c.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        int code = c.getResponseCode();
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            state = ConnectionState.AUTHETICATION_ERROR;
            throw new AuthenticationException("Invalid user name or password.");
        }
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            state = ConnectionState.ACCOUNT_LOCKED;
            throw new IOException("The account is locked.");
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("The cloud portal answered " + code + " " + c.getResponseMessage());
        }
        String version = c.getHeaderField("X-Cloud-Version");
        unsupported = version == null || !version.startsWith(SUPPORTED_VERSION);
        if (unsupported) {
            throw new IOException("The cloud's version " + version + " is not supported.");
        }
        Properties props = new Properties();
        try (InputStream in = c.getInputStream()) {
            props.load(in);
        }
        state = ConnectionState.CONNECTED;
        return props;
    }
}
