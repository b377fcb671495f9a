/*
 * The root folder of a Java cloud service's remote file system, read and written through the
 * service's control API (its files collection, <portal>/<domain>/api/java/<service>/files/<path>).
 */
package oracle.eclipse.tools.cloud.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import oracle.eclipse.tools.cloud.server.internal.NuviaqDeployer;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class JavaServiceFileSystem extends JavaServiceFolder {
    private final OracleCloudRuntime runtime;

    public JavaServiceFileSystem(OracleCloudRuntime runtime) {
        super(null, "");
        this.runtime = runtime;
    }

    /**
     * Calls the service on the path (query: "" or "?k=v..."); gives the answer's body, which the
     * caller closes. A refusal is thrown as an IllegalStateException with the service's message.
     */
    InputStream send(String method, IPath path, String query, InputStream body) {
        StringBuilder call = new StringBuilder("files");
        for (String segment : path.segments()) {
            call.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        try {
            return ((NuviaqDeployer) runtime.getNuviaqDeployer()).open(method, call + query, body);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Like send, for a call whose answer is not read.
     */
    void call(String method, IPath path, String query, InputStream body) {
        try (InputStream in = send(method, path, query, body)) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
