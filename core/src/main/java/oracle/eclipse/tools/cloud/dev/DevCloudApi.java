/*
 * The calls of a Developer Cloud service's REST API (signed in with the connection's user), whose
 * answers are properties "<name>.<key>=<value>", read here into one map of keys per name.
 */
package oracle.eclipse.tools.cloud.dev;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.eclipse.tools.cloud.profile.ICloudProfile;

public final class DevCloudApi {
    private DevCloudApi() {
    }

    /**
     * The answer to the call, by name (the part before the first dot), names in order.
     */
    public static Map<String, Map<String, String>> get(ICloudProfile profile, String url) throws IOException {
        return call(profile, url, "GET");
    }

    static Map<String, Map<String, String>> call(ICloudProfile profile, String url, String method)
        throws IOException {
        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        c.setRequestMethod(method);
        String credentials = profile.getUser().content() + ":" + profile.getPassword().content();
        c.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("The developer cloud answered " + c.getResponseCode() + " " + c.getResponseMessage()
                + " to " + url);
        }
        Properties props = new Properties();
        try (InputStream in = c.getInputStream()) {
            props.load(in);
        }
        Map<String, Map<String, String>> byName = new TreeMap<String, Map<String, String>>();
        for (String key : props.stringPropertyNames()) {
            int dot = key.indexOf('.');
            byName.computeIfAbsent(dot < 0 ? key : key.substring(0, dot), n -> new TreeMap<String, String>())
                .put(dot < 0 ? "" : key.substring(dot + 1), props.getProperty(key));
        }
        return byName;
    }
}
