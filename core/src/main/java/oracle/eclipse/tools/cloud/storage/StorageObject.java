/*
 * An object (file) of a storage container; its content may be encrypted with an RSA key pair.
 */
package oracle.eclipse.tools.cloud.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Objects;

import oracle.cloud.storage.model.Key;
import oracle.eclipse.tools.cloud.java.ConflictResolver;
import oracle.eclipse.tools.cloud.java.Copies;
import oracle.eclipse.tools.cloud.java.FileFacade;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.profile.StorageServiceDesc.SecurityConfigException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;

public class StorageObject extends PlatformObject implements FileFacade {
    private final StorageContainer container;
    private Key key;

    StorageObject(StorageContainer container, Key key) {
        this.container = container;
        this.key = key;
    }

    /**
     * A StorageObject, or a ManifestObject when the key names segments.
     */
    static StorageObject of(StorageContainer container, Key key) {
        return key.getObjectManifest() != null ? new ManifestObject(container, key) : new StorageObject(container, key);
    }

    Key key() {
        return key;
    }

    public StorageContainer container() {
        return container;
    }

    /**
     * "container/objectKey".
     */
    public String getPath() {
        return container.name() + "/" + key.getKey();
    }

    public boolean isEncrypted() {
        return key.getHeaders().containsKey(ObjectCipher.KEY);
    }

    /**
     * The full object name ("a/b.txt").
     */
    @Override
    public String name() {
        return key.getKey();
    }

    @Override
    public IPath path() {
        return new Path(getPath());
    }

    /**
     * The content, decrypted with the object's key pair; without one, or with one that does not fit,
     * this throws a RuntimeException whose cause is a SecurityConfigException.
     */
    @Override
    public InputStream content() {
        InputStream in = container.connection().retrieveObject(container.name(), key.getKey());
        if (!isEncrypted()) {
            return in;
        }
        try {
            KeyPair pair = container.getStorageService().keyPair(getPath());
            if (pair == null) {
                throw new IllegalStateException(new SecurityConfigException("No key pair to decrypt " + getPath() + " with.", null));
            }
            return ObjectCipher.decrypt(in, pair.getPrivate(), key.getHeaders());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(new SecurityConfigException("The key pair does not decrypt " + getPath() + ".", e));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Uploads the content as the object's new content, with its metadata, encrypted again when the
     * object was; the object then tells what was stored (its new crypt headers).
     */
    @Override
    public void write(InputStream content) {
        container.upload(key.getKey(), content, this);
        key = container.connection().describeObject(container.name(), key.getKey());
    }

    @Override
    public ResourceFacade copy(FolderFacade destination, ConflictResolver resolver, IProgressMonitor monitor) {
        return copy(destination, path().lastSegment(), resolver, monitor);
    }

    @Override
    public FolderFacade parent() {
        int slash = key.getKey().lastIndexOf('/');
        return slash < 0 ? container : new StorageFolder(container, key.getKey().substring(0, slash + 1));
    }

    @Override
    public FolderFacade root() {
        return container;
    }

    /**
     * Deletes the object; the container's members are read again.
     */
    @Override
    public void delete() {
        container.connection().deleteObject(container.name(), key.getKey());
        container.members().fetch(true);
    }

    /**
     * Into a storage container or folder the copy is stored as the object is (see storeAs); elsewhere
     * its content is written.
     */
    @Override
    public ResourceFacade copy(FolderFacade destination, String name, ConflictResolver resolver, IProgressMonitor monitor) {
        if (!(destination.root() instanceof StorageContainer)) {
            return Copies.copy(this, destination, name, resolver);
        }
        storeAs((StorageContainer) destination.root(), destination.path().removeFirstSegments(1).append(name).toString(), resolver);
        destination.members().fetch(true);
        return destination.file(name);
    }

    /**
     * Copies the object to the new name in its folder, then deletes it.
     */
    @Override
    public ResourceFacade rename(String name, ConflictResolver resolver) {
        String prefix = key.getKey().substring(0, key.getKey().lastIndexOf('/') + 1);
        if (!storeAs(container, prefix + name, resolver)) {
            return null;
        }
        delete();
        return container.file(prefix + name);
    }

    /**
     * Stores the object as it is (plain, or encrypted with its key pair; with its metadata) as the
     * object of that name in the target container; false when the resolver keeps the one there.
     */
    private boolean storeAs(StorageContainer target, String objName, ConflictResolver resolver) {
        FileFacade existing = target.file(objName);
        if (existing != null && resolver.resolve(new org.eclipse.sapphire.modeling.Path(existing.path().toPortableString()))
            != ConflictResolver.Resolution.OVERWRITE) {
            return false;
        }
        try (InputStream in = content()) {
            target.upload(objName, in, this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /**
     * Reads the object's properties again; throws when the object is gone.
     */
    public void refreshProperties() {
        container.connection().describeObject(container.name(), key.getKey());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageObject && ((StorageObject) o).container.equals(container)
            && ((StorageObject) o).key.getKey().equals(key.getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hash(container, key.getKey());
    }
}
