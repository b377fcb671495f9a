/*
 * A container of a storage service: its objects, pseudo-folders (names up to a '/'), metadata and
 * access control lists. Uploads are encrypted as the service's key pair config says.
 */
package oracle.eclipse.tools.cloud.storage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import oracle.cloud.storage.CloudStorage;
import oracle.cloud.storage.model.AclType;
import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.Copies;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.sapphire.modeling.Status;

public class StorageContainer extends PlatformObject implements FolderFacade {
    private final StorageServiceDesc service;
    private final String name;
    private final ObjectMembers members;

    public StorageContainer(StorageServiceDesc service, String name) {
        this.service = service;
        this.name = name;
        this.members = new ObjectMembers(this, "", this);
    }

    /**
     * Checks a container or object name: at most 256 characters, no '/'.
     */
    public static Status validate(String name) {
        if (name.indexOf('/') >= 0) {
            return Status.createErrorStatus("A name cannot contain '/'.");
        }
        if (name.length() > 256) {
            return Status.createErrorStatus("A name cannot be longer than 256 characters.");
        }
        return Status.createOkStatus();
    }

    public StorageServiceDesc getStorageService() {
        return service;
    }

    CloudStorage connection() {
        return service.getConnection();
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public IPath path() {
        return new Path(name);
    }

    /**
     * None: a container is a root.
     */
    @Override
    public FolderFacade parent() {
        return null;
    }

    @Override
    public FolderFacade root() {
        return this;
    }

    /**
     * Deletes the container's objects, then the container.
     */
    @Override
    public void delete() {
        for (Key key : connection().listObjects(name)) {
            connection().deleteObject(name, key.getKey());
        }
        connection().deleteContainer(name);
        service.members().fetch(true);
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        return Copies.copy(this, destination, name, resolver);
    }

    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        throw new UnsupportedOperationException("A container cannot be renamed.");
    }

    @Override
    public Members members() {
        return members;
    }

    @Override
    public boolean accept(String name) {
        return !name.isEmpty() && name.length() <= 1024;
    }

    @Override
    public boolean descendant(FolderFacade folder) {
        return false;
    }

    @Override
    public FolderFacade folder(String name) {
        for (Key key : connection().listObjects(this.name)) {
            if (key.getKey().startsWith(name + "/")) {
                return new StorageFolder(this, name + "/");
            }
        }
        return null;
    }

    /**
     * The object of that name (a full object name), or null.
     */
    @Override
    public FileFacade file(String name) {
        for (Key key : connection().listObjects(this.name)) {
            if (key.getKey().equals(name)) {
                return StorageObject.of(this, key);
            }
        }
        return null;
    }

    @Override
    public FileFacade createFile(String name, InputStream content) {
        upload(name, content, null);
        members.fetch(true);
        return file(name);
    }

    /**
     * Stores the content as the object of that name, encrypted when the service's config says so.
     */
    public void upload(String key, InputStream content) {
        upload(key, content, null);
    }

    /**
     * Without a source, the content is encrypted with the object's key pair when the service's config
     * says so; else it is stored as the source object is: with its metadata, and encrypted with the
     * source's key pair when the source is. Without that key pair this throws a RuntimeException whose
     * cause is a SecurityConfigException.
     */
    void upload(String key, InputStream content, StorageObject source) {
        String objPath = name + "/" + key;
        Map<String, String> headers = new HashMap<String, String>();
        if (source != null) {
            putMetadata(headers, connection().describeObject(source.container().name(), source.name()).getCustomMetadata());
        }
        InputStream body = content;
        if (source == null ? service.encrypts(objPath) : source.isEncrypted()) {
            try {
                KeyPair pair = service.keyPair(source == null ? objPath : source.getPath());
                if (pair == null) {
                    throw new IllegalStateException(new StorageServiceDesc.SecurityConfigException(
                        "No key pair to encrypt " + objPath + " with.", null));
                }
                body = ObjectCipher.encrypt(content, pair.getPublic(), headers);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(new StorageServiceDesc.SecurityConfigException(e.getMessage(), e));
            }
        }
        String type = URLConnection.guessContentTypeFromName(key);
        connection().storeObject(name, key, type == null ? "application/octet-stream" : type, headers, body);
    }

    /**
     * Reads the container's properties again; throws when the container is gone.
     */
    public void refreshProperties() {
        connection().describeContainer(name);
    }

    /**
     * The referers of that access control list, comma-separated.
     */
    public String getAcl(AclType type) {
        return connection().describeContainer(name).getAcl(type);
    }

    public void setACLs(AclType type, String referers) {
        connection().setContainerAcl(name, type, referers);
    }

    /**
     * Creates a manifest object joining the objects of segContainer whose names start with segPrefix.
     */
    public ResourceFacade createManifestObject(String key, String contentType, String segContainer, String segPrefix, Map<String, String> metadata) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Object-Manifest", segContainer + "/" + (segPrefix == null ? "" : segPrefix));
        putMetadata(headers, metadata);
        connection().storeObject(name, key, contentType, headers, new ByteArrayInputStream(new byte[0]));
        members.fetch();
        return file(key);
    }

    private static void putMetadata(Map<String, String> headers, Map<String, String> metadata) {
        for (Map.Entry<String, String> m : metadata.entrySet()) {
            headers.put("X-Object-Meta-" + m.getKey(), m.getValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageContainer && ((StorageContainer) o).service == service
            && ((StorageContainer) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(service, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
