/*
 * The client of a Java cloud service's control API on the cloud the profile names:
 * <portal URL>/<identity domain>/api/java/<service>/<collection>[/<item>], signed in with the profile's
 * user and password. Answers are properties; applications, shared libraries (by name~spec~impl), job
 * logs and the certificates of the service's keystores are its collections.
 */
package oracle.eclipse.tools.cloud.server.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.cloud.paas.model.Library;
import oracle.cloud.paas.model.LibraryType;
import oracle.cloudlogic.javaservice.common.api.exception.ServiceException;
import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.cloudlogic.javaservice.types.CertificateDescription;
import oracle.eclipse.tools.cloud.AuthenticationException;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Each instance keeps one set of connection settings, copied as strings when it is built. Every
 * request, listing or change alike, goes through open, which opens a fresh HTTP connection per
 * call.
 */
public class NuviaqDeployer implements INuviaqDeployer {
    private String baseUrl;
    private String user;
    private String password;
    private String tenant;
    private String service;

    NuviaqDeployer() {
    }

    /**
     * Reads the portal URL, user, password and identity domain once, so later edits to the profile
     * do not reach this instance.
     */
    NuviaqDeployer(ICloudProfile profile, String service) {
        this(profile.getCloudPortalUrl().content(), profile.getUser().content(), profile.getPassword().content(),
            profile.getIdentityDomain().content(), service);
    }

    private NuviaqDeployer(String baseUrl, String user, String password, String tenant, String service) {
        this.baseUrl = baseUrl;
        this.user = user;
        this.password = password;
        this.tenant = tenant;
        this.service = service;
    }

    public HashMap<String, Object> describeApplication(String tenant, String service, String application)
            throws CoreException {
        Properties app = call("GET", "apps/" + application, null);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Name", application);
        for (String key : app.stringPropertyNames()) {
            if (key.equals("urls")) {
                map.put("URLs", new ArrayList<String>(Arrays.asList(app.getProperty(key).split(","))));
            } else {
                map.put(Character.toUpperCase(key.charAt(0)) + key.substring(1), app.getProperty(key));
            }
        }
        return map;
    }

    /**
     * Keyed "name (spec, impl)".
     */
    public Map<String, Library> listLibraries() throws CoreException {
        Map<String, Library> libraries = new TreeMap<String, Library>();
        for (Map.Entry<String, Properties> e : list("libraries").entrySet()) {
            Properties p = e.getValue();
            Library lib = new Library(tenant, service, p.getProperty("name"), p.getProperty("spec"),
                p.getProperty("impl"), LibraryType.valueOf(p.getProperty("type", "JAR").toUpperCase()));
            libraries.put(lib.getName() + " (" + lib.getSpecVersion() + ", " + lib.getImplVersion() + ")", lib);
        }
        return libraries;
    }

    public IStatus installLibrary(Library library, InputStream archive, IProgressMonitor monitor) {
        return putLibrary(library, archive, true);
    }

    public IStatus redeployLibrary(Library library, InputStream archive, IProgressMonitor monitor) {
        return putLibrary(library, archive, false);
    }

    /**
     * Install and redeploy differ only in the new flag. A refusal is returned as the error status
     * rather than thrown, unlike undeployLibrary and undeploy.
     */
    private IStatus putLibrary(Library library, InputStream archive, boolean isNew) {
        try {
            call("PUT", "libraries/" + id(library) + "?new=" + isNew + "&name=" + encode(library.getName()) + "&spec="
                + encode(library.getSpecVersion()) + "&impl=" + encode(library.getImplVersion()) + "&type="
                + library.getType() + "&state=ACTIVE", archive);
            return Status.OK_STATUS;
        } catch (CoreException e) {
            return e.getStatus();
        }
    }

    public IStatus undeployLibrary(Library library, IProgressMonitor monitor) throws CoreException {
        call("DELETE", "libraries/" + id(library), null);
        return Status.OK_STATUS;
    }

    public IStatus undeploy(String application, IProgressMonitor monitor) throws CoreException {
        call("DELETE", "apps/" + application, null);
        return Status.OK_STATUS;
    }

    /**
     * The job's .log files by name.
     */
    public Map<String, String> getJobLogs(String jobId) throws CoreException {
        Map<String, String> logs = new TreeMap<String, String>();
        // Keeps only the job properties whose key ends in ".log", sorted by name. A job without
        // such keys gives an empty map.
        Properties job = call("GET", "jobs/" + jobId, null);
        for (String key : job.stringPropertyNames()) {
            if (key.endsWith(".log")) {
                logs.put(key, job.getProperty(key));
            }
        }
        return logs;
    }

    public CertificateService getCertificateService(final CERTIFICATE_SERVICE_TYPE type) throws CoreException {
        // The trailing slash lets add and delete append "<alias>.cer", for example
        // certificates-OWSM_WSS/root.cer. The listing strips the slash to use the folder as a
        // collection.
        final String keystore = "certificates-" + type.name() + "/";
        return new CertificateService() {
            public List<CertificateDescription> listCertificates() {
                List<CertificateDescription> list = new ArrayList<CertificateDescription>();
                try {
                    // Each description reads its item's properties when asked. A missing expiry
                    // gives the epoch (0 ms), and a non-numeric one throws NumberFormatException
                    // in getExpiry.
                    for (final Properties p : list(keystore.substring(0, keystore.length() - 1)).values()) {
                        list.add(new CertificateDescription() {
                            public String getAlias() {
                                return p.getProperty("alias");
                            }

                            public Date getExpiry() {
                                return new Date(Long.parseLong(p.getProperty("expiry", "0")));
                            }

                            public String getDn() {
                                return p.getProperty("dn", "");
                            }
                        });
                    }
                } catch (CoreException e) {
                    // A failed listing is only logged and yields an empty list, the same as a
                    // keystore with no certificates.
                    CloudPlugin.log(e);
                }
                return list;
            }

            public void addCertificate(InputStream certificate, String alias) throws ServiceException {
                try {
                    call("PUT", keystore + alias + ".cer", certificate);
                } catch (CoreException e) {
                    throw refused(e);
                }
            }

            public void deleteCertificate(String alias) throws ServiceException {
                try {
                    call("DELETE", keystore + alias + ".cer", null);
                } catch (CoreException e) {
                    throw refused(e);
                }
            }
        };
    }

    /**
     * Turns a refused call into a ServiceException whose message is the CoreException's and whose
     * response gives the status message.
     */
    private static ServiceException refused(final CoreException e) {
        return new ServiceException() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getMessage() {
                return e.getMessage();
            }

            @Override
            public Response getResponse() {
                return () -> e.getStatus().getMessage();
            }
        };
    }

    public void pingCloudService(String adminUrl, String user, String password, String identityDomain,
            String service) throws CoreException {
        // Uses adminUrl as the portal base and identityDomain as the tenant in a throwaway
        // deployer. Success means only that GET apps answered 200.
        new NuviaqDeployer(adminUrl, user, password, identityDomain, service).call("GET", "apps", null);
    }

    /**
     * Nothing is held between calls, since open makes a new connection each time.
     */
    public void dispose() {
    }

    /**
     * The items of a collection of the service (apps, libraries, datasources...), by item.
     */
    public Map<String, Properties> list(String collection) throws CoreException {
        // Groups the flat answer into items by the text before the last dot of each key.
        return items(call("GET", collection, null));
    }

    private static Map<String, Properties> items(Properties answer) {
        Map<String, Properties> items = new TreeMap<String, Properties>();
        for (String key : answer.stringPropertyNames()) {
            // Splitting at the last dot keeps dots in item names, so "my.app.state=RUNNING"
            // becomes item "my.app" with state=RUNNING. A key without a dot throws
            // StringIndexOutOfBoundsException.
            int dot = key.lastIndexOf('.');
            items.computeIfAbsent(key.substring(0, dot), k -> new Properties()).setProperty(key.substring(dot + 1),
                answer.getProperty(key));
        }
        return items;
    }

    private static String id(Library library) {
        // Joins name, spec and impl with "~", for example jstl~1.2~1.2.0.1.
        return library.getName() + "~" + library.getSpecVersion() + "~" + library.getImplVersion();
    }

    private static String encode(String s) {
        // Form encoding, so "My Lib" becomes "My+Lib".
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Calls the service; a refusal becomes a CoreException with the service's message (an
     * AuthenticationException as its cause for a wrong user or password).
     */
    Properties call(String method, String path, InputStream body) throws CoreException {
        Properties p = new Properties();
        try (InputStream in = open(method, path, body)) {
            // Buffers the whole body before parsing it, and Properties.load reads bytes as
            // ISO-8859-1. An empty body, as after a DELETE, gives empty properties.
            p.load(new ByteArrayInputStream(in.readAllBytes()));
        } catch (IOException e) {
            throw new CoreException(CloudPlugin.createErrorStatus(e.getMessage(), e));
        }
        return p;
    }

    /**
     * Calls the service like call, and gives the answer's body for the caller to read and close.
     */
    public InputStream open(String method, String path, InputStream body) throws CoreException {
        try {
            // The path is appended as given, query string included, for example
            // <portal>/<tenant>/api/java/<service>/apps/shop.
            HttpURLConnection c = (HttpURLConnection) URI.create(baseUrl + "/" + tenant + "/api/java/" + service + "/"
                + path).toURL().openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
            // The whole body is sent before the response is read. The caller keeps its stream and
            // must close it.
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    body.transferTo(out);
                }
            }
            // Only 200 counts as success; any other code, 201 or 204 included, becomes a
            // CoreException.
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream err = c.getErrorStream();
                // The error body becomes the message, or "HTTP <code>" when there is none. For 401
                // an AuthenticationException is set as the cause so callers can tell bad
                // credentials apart.
                String msg = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
                Exception cause = code == HttpURLConnection.HTTP_UNAUTHORIZED ? new AuthenticationException(msg) : null;
                throw new CoreException(CloudPlugin.createErrorStatus(msg.isEmpty() ? "HTTP " + code : msg, cause));
            }
            return c.getInputStream();
        } catch (IOException e) {
            // Connection and stream failures become a CoreException carrying the IOException's
            // message, with the IOException as its cause.
            throw new CoreException(CloudPlugin.createErrorStatus(e.getMessage(), e));
        }
    }
}
