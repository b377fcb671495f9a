/*
 * Stands in for the cloud's storage client library: opens a connection to a storage service, here a
 * thin HTTP client of the local cloud's storage (url = <portal>/<domain>/storage/<service>). It signs in
 * with HTTP Basic once and then sends the X-Auth-Token the service gave. Failed calls throw
 * CloudStorageException, whose message starts with the service's status code.
 */
package oracle.cloud.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.cloud.storage.model.AclType;
import oracle.cloud.storage.model.Container;
import oracle.cloud.storage.model.Key;

public final class CloudStorageFactory {
    private CloudStorageFactory() {
    }

    public static CloudStorage getStorage(String url, String user, String password) {
        return new Client(url, "Basic " + Base64.getEncoder().encodeToString((user + ":" + password)
            .getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A call the service refused.
     */
    public static class CloudStorageException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public CloudStorageException(String message) {
            super(message);
        }
    }

    private static final class Client implements CloudStorage {
        private final String url;
        private final String basic;
        private String token;

        Client(String url, String basic) {
            this.url = url;
            this.basic = basic;
        }

        /**
         * Sends the request and gives the answer's headers (lower-case names) and body under "".
         */
        private synchronized Map<String, String> call(String method, String path, Map<String, String> headers,
            InputStream body, List<byte[]> content) {
            try {
                StringBuilder p = new StringBuilder(url);
                for (String s : path.isEmpty() ? new String[0] : path.split("/", -1)) {
                    p.append('/').append(URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"));
                }
                HttpURLConnection c = (HttpURLConnection) URI.create(p.toString()).toURL().openConnection();
                c.setRequestMethod(method);
                c.setRequestProperty(token == null ? "Authorization" : "X-Auth-Token", token == null ? basic : token);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
                if (body != null) {
                    c.setDoOutput(true);
                    c.setChunkedStreamingMode(64 * 1024);
                    try (OutputStream out = c.getOutputStream()) {
                        body.transferTo(out);
                    }
                }
                int code = c.getResponseCode();
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED && token != null) {
                    token = null;
                    if (body == null) {
                        return call(method, path, headers, null, content);
                    }
                }
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
                if (code >= 400) {
                    throw new CloudStorageException(code + " " + new String(bytes, StandardCharsets.UTF_8));
                }
                if (c.getHeaderField("X-Auth-Token") != null) {
                    token = c.getHeaderField("X-Auth-Token");
                }
                Map<String, String> answer = new TreeMap<String, String>();
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                    if (h.getKey() != null) {
                        answer.put(h.getKey().toLowerCase(), h.getValue().get(0));
                    }
                }
                if (content != null) {
                    content.add(bytes);
                }
                return answer;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private Map<String, String> call(String method, String path, Map<String, String> headers) {
            return call(method, path, headers, null, null);
        }

        private String text(String path) {
            List<byte[]> content = new ArrayList<byte[]>();
            call("GET", path, new HashMap<String, String>(), null, content);
            return new String(content.get(0), StandardCharsets.UTF_8);
        }

        /**
         * The entries of the headers whose names start with the prefix, by the rest of their names.
         */
        private static Map<String, String> strip(Map<String, String> headers, String prefix) {
            Map<String, String> meta = new TreeMap<String, String>();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey().startsWith(prefix)) {
                    String k = h.getKey().substring(prefix.length());
                    meta.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), h.getValue());
                }
            }
            return meta;
        }

        @Override
        public Map<String, String> describeAccount() {
            Map<String, String> account = new TreeMap<String, String>();
            for (Map.Entry<String, String> h : call("HEAD", "", new HashMap<String, String>()).entrySet()) {
                if (h.getKey().startsWith("x-account-")) {
                    StringBuilder name = new StringBuilder();
                    for (String part : h.getKey().split("-")) {
                        name.append(name.length() == 0 ? "" : "-").append(Character.toUpperCase(part.charAt(0)))
                            .append(part.substring(1));
                    }
                    account.put(name.toString(), h.getValue());
                }
            }
            return account;
        }

        @Override
        public String getAuthToken() {
            if (token == null) {
                call("HEAD", "", new HashMap<String, String>());
            }
            return token;
        }

        @Override
        public List<String> listContainers() {
            List<String> names = new ArrayList<String>();
            for (String n : text("").split("\n")) {
                if (!n.isEmpty()) {
                    names.add(n);
                }
            }
            return names;
        }

        @Override
        public void createContainer(String container) {
            call("PUT", container, new HashMap<String, String>(), new ByteArrayInputStream(new byte[0]), null);
        }

        @Override
        public void deleteContainer(String container) {
            call("DELETE", container, new HashMap<String, String>());
        }

        @Override
        public Container describeContainer(String container) {
            final Map<String, String> h = call("HEAD", container, new HashMap<String, String>());
            return new Container() {
                public Map<String, String> getCustomMetadata() {
                    return strip(h, "x-container-meta-");
                }

                public String getAcl(AclType type) {
                    String v = h.get(type == AclType.READ ? "x-container-read" : "x-container-write");
                    return v == null ? "" : v;
                }
            };
        }

        @Override
        public void updateContainerMetadata(String container, String name, String value) {
            call("POST", container, Map.of("X-Container-Meta-" + name, value));
        }

        @Override
        public void deleteContainerMetadata(String container, String name) {
            call("POST", container, Map.of("X-Remove-Container-Meta-" + name, "x"));
        }

        @Override
        public void setContainerAcl(String container, AclType type, String referers) {
            call("POST", container, Map.of(type == AclType.READ ? "X-Container-Read" : "X-Container-Write", referers));
        }

        @Override
        public List<Key> listObjects(String container) {
            List<Key> keys = new ArrayList<Key>();
            for (String line : text(container).split("\n")) {
                if (!line.isEmpty()) {
                    String[] f = line.split("\t", -1);
                    Map<String, String> h = new TreeMap<String, String>();
                    h.put("content-type", f[2]);
                    h.put("x-object-manifest", f[3]);
                    h.put("x-object-crypt-key", f[4]);
                    h.put("x-object-crypt-iv", f[5]);
                    h.values().removeIf(String::isEmpty);
                    keys.add(key(f[0], h));
                }
            }
            return keys;
        }

        private static Key key(final String name, final Map<String, String> h) {
            return new Key() {
                public String getKey() {
                    return name;
                }

                public String getContentType() {
                    return h.get("content-type");
                }

                public String getObjectManifest() {
                    return h.get("x-object-manifest");
                }

                public Map<String, String> getCustomMetadata() {
                    return strip(h, "x-object-meta-");
                }

                public Map<String, String> getHeaders() {
                    Map<String, String> crypt = new TreeMap<String, String>();
                    for (String k : new String[] { "X-Object-Crypt-Key", "X-Object-Crypt-Iv" }) {
                        if (h.get(k.toLowerCase()) != null) {
                            crypt.put(k, h.get(k.toLowerCase()));
                        }
                    }
                    return crypt;
                }
            };
        }

        @Override
        public void storeObject(String container, String key, String contentType, Map<String, String> headers,
            InputStream content) {
            Map<String, String> h = new HashMap<String, String>(headers);
            h.put("Content-Type", contentType == null ? "application/octet-stream" : contentType);
            call("PUT", container + "/" + key, h, content, null);
        }

        @Override
        public InputStream retrieveObject(String container, String key) {
            List<byte[]> content = new ArrayList<byte[]>();
            call("GET", container + "/" + key, new HashMap<String, String>(), null, content);
            return new ByteArrayInputStream(content.get(0));
        }

        @Override
        public Key describeObject(String container, String key) {
            return key(key, call("HEAD", container + "/" + key, new HashMap<String, String>()));
        }

        @Override
        public void deleteObject(String container, String key) {
            call("DELETE", container + "/" + key, new HashMap<String, String>());
        }

        @Override
        public void updateObjectMetadata(String container, String key, String name, String value) {
            call("POST", container + "/" + key, Map.of("X-Object-Meta-" + name, value));
        }

        @Override
        public void deleteObjectMetadata(String container, String key, String name) {
            call("POST", container + "/" + key, Map.of("X-Remove-Object-Meta-" + name, "x"));
        }
    }
}
