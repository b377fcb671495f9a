/*
 * Stands in for the cloud's sign-in form in front of its web pages (part of the local cloud, see
 * LocalCloud). A page of an account asked for without the account's session cookie gets the form
 * loginForm (fields username, password, tenantName: the identity domain; target: the page asked
 * for), which posts to /<domain>/signin. A user and password of the account, with its identity
 * domain, set the session cookie and redirect to the target; anything else shows the form again.
 * Sessions last while the local cloud runs.
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

final class LocalSignIn {
    private static final String COOKIE = "cloud-session";
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();

    private LocalSignIn() {
    }

    /**
     * Whether the request may see the account's page; otherwise this has answered it (form or
     * redirect).
     */
    static boolean signedIn(HttpExchange ex, String domain, Properties props) throws IOException {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (SESSIONS.contains(domain + "/" + c.replaceFirst("^" + COOKIE + "=", ""))) {
                return true;
            }
        }
        if (!ex.getRequestURI().getPath().equals("/" + domain + "/signin")) {
            form(ex, domain, ex.getRequestURI().toString(), "");
            return false;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String f : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = f.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String password = props.getProperty("user." + fields.get("username"));
        String target = fields.getOrDefault("target", "/" + domain + "/signin");
        if (password == null || !password.equals(fields.get("password")) || !domain.equals(fields.get("tenantName"))) {
            form(ex, domain, target, "<p>Invalid user name, password or identity domain.</p>");
            return false;
        }
        String session = UUID.randomUUID().toString();
        SESSIONS.add(domain + "/" + session);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/" + domain);
        ex.getResponseHeaders().add("Location", target);
        LocalCloud.send(ex, 302, "");
        return false;
    }

    private static void form(HttpExchange ex, String domain, String target, String message) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        LocalCloud.send(ex, 200, "<html><head><title>Sign In</title></head><body><h1>Sign In</h1>" + message
            + "<form name=\"loginForm\" id=\"loginForm\" method=\"post\" action=\"/" + domain + "/signin\">"
            + "<input type=\"hidden\" name=\"target\" value=\"" + target.replace("\"", "&quot;") + "\">"
            + "<p>User name <input type=\"text\" id=\"username\" name=\"username\"></p>"
            + "<p>Password <input type=\"password\" id=\"password\" name=\"password\"></p>"
            + "<p>Identity domain <input type=\"text\" id=\"tenantName\" name=\"tenantName\"></p>"
            + "<p><input type=\"submit\" value=\"Sign In\"></p></form></body></html>");
    }
}
