/*
 * A storage service of a cloud account, with its config and the RSA key pairs that encrypt its
 * objects. Its containers come from the local cloud's storage endpoints (<portal>/<domain>/storage/
 * <service>) through the storage client; its config (key pairs and encryption options of the service,
 * its containers and objects) is kept in the core's state folder, storage/<profile id>/<service>.xml.
 */
package oracle.eclipse.tools.cloud.profile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cloud.storage.CloudStorage;
import oracle.cloud.storage.CloudStorageFactory;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.java.ResourceFacade;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.sapphire.modeling.FileResourceStore;
import org.eclipse.sapphire.modeling.ResourceStoreException;
import org.eclipse.sapphire.modeling.xml.RootXmlResource;
import org.eclipse.sapphire.modeling.xml.XmlResourceStore;
import org.osgi.framework.FrameworkUtil;

public class StorageServiceDesc extends CloudService implements IAdaptable {
    private final Members members = new Members();
    private final Map<String, KeyPair> cachedKeyPairs = new HashMap<String, KeyPair>();
    private final Set<String> plainUploads = Collections.synchronizedSet(new HashSet<String>());
    private CloudStorage storage;
    private IStorageServiceConfig config;

    public StorageServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    /**
     * The containers of the service. Their folder() is null: a refresh of it refreshes the whole tree,
     * the service node included.
     */
    public FolderFacade.Members members() {
        return members;
    }

    public boolean contains(String container) {
        return getConnection().listContainers().contains(container);
    }

    /**
     * The container of that name among the fetched members, or null.
     */
    public StorageContainer member(String container) {
        List<ResourceFacade> list = members.content();
        for (ResourceFacade r : list == null ? new ArrayList<ResourceFacade>() : list) {
            if (r.name().equals(container)) {
                return (StorageContainer) r;
            }
        }
        return null;
    }

    public void createContainer(String container) {
        getConnection().createContainer(container);
    }

    /**
     * Uploads the files of a tar archive (.tar, .tar.gz, .tar.bz2) as objects: an entry
     * "container/name" becomes object name of that container, which is created when missing.
     */
    public void bulkCopy(File archive) {
        String name = archive.getName();
        try (InputStream file = new FileInputStream(archive);
            TarArchiveInputStream tar = new TarArchiveInputStream(name.endsWith(".gz") ? new GzipCompressorInputStream(file)
                : name.endsWith(".bz2") ? new BZip2CompressorInputStream(file) : file)) {
            List<String> containers = getConnection().listContainers();
            for (TarArchiveEntry e = tar.getNextTarEntry(); e != null; e = tar.getNextTarEntry()) {
                String[] path = e.getName().replaceFirst("^\\./", "").split("/", 2);
                if (e.isDirectory() || path.length < 2 || path[1].isEmpty()) {
                    continue;
                }
                if (!containers.contains(path[0])) {
                    createContainer(path[0]);
                    containers.add(path[0]);
                }
                new StorageContainer(this, path[0]).upload(path[1], tar);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        members.fetch(true);
    }

    public synchronized CloudStorage getConnection() {
        if (storage == null) {
            ICloudProfile p = connection().profile();
            storage = CloudStorageFactory.getStorage(getRestUrl(), p.getUser().content(), p.getPassword().content());
        }
        return storage;
    }

    public String getRestUrl() {
        ICloudProfile p = connection().profile();
        return p.getCloudPortalUrl().content() + "/" + p.getIdentityDomain().content() + "/storage/" + getName();
    }

    public String getAuthToken() {
        return getConnection().getAuthToken();
    }

    public Map<String, String> getAccountMetaData() {
        return getConnection().describeAccount();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IStorageServiceConfig.class) {
            return adapter.cast(getConfig());
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    public synchronized IStorageServiceConfig getConfig() {
        if (config == null) {
            File file = Platform.getStateLocation(FrameworkUtil.getBundle(StorageServiceDesc.class))
                .append("storage/" + connection().profile().getId().content() + "/" + getName() + ".xml").toFile();
            file.getParentFile().mkdirs();
            try {
                config = IStorageServiceConfig.TYPE.instantiate(new RootXmlResource(new XmlResourceStore(
                    new FileResourceStore(file))));
            } catch (ResourceStoreException e) {
                throw new IllegalStateException(e);
            }
            config.setName(getName());
            config.setStorageService(this);
        }
        return config;
    }

    /**
     * The key pair entry whose path is the given one ("container" or "container/object").
     */
    public IKeyPairConfig getKeyPairConfig(String path) {
        for (IKeyPairConfig c : getConfig().getObjectKeyPairs()) {
            if (path.equals(c.getPath().content())) {
                return c;
            }
        }
        return null;
    }

    /**
     * The most specific config that holds keys for the object: its own entry, its container's, the
     * service's; null when none has both keys.
     */
    public IKeyPairConfig getDefaultKeyPairConfig(String objPath) {
        int slash = objPath.indexOf('/');
        for (IKeyPairConfig c : new IKeyPairConfig[] { getKeyPairConfig(objPath),
            slash < 0 ? null : getKeyPairConfig(objPath.substring(0, slash)), getConfig() }) {
            if (c != null && hasKeys(c)) {
                return c;
            }
        }
        return null;
    }

    private static boolean hasKeys(IKeyPairConfig c) {
        String priv = c.getPrivateKey().content();
        String pub = c.getPublicKey().content();
        return priv != null && !priv.isEmpty() && pub != null && !pub.isEmpty();
    }

    /**
     * The key pair for an object: the one cached for its container, else the keys of its default
     * config; null when there is none.
     */
    public KeyPair keyPair(String objPath) throws GeneralSecurityException {
        String container = objPath.substring(0, Math.max(0, objPath.indexOf('/')));
        synchronized (cachedKeyPairs) {
            if (cachedKeyPairs.containsKey(container)) {
                return cachedKeyPairs.get(container);
            }
        }
        IKeyPairConfig c = getDefaultKeyPairConfig(objPath);
        return c == null ? null : getKeypair(c.getPrivateKey().content(), c.getPublicKey().content());
    }

    /**
     * Whether an upload of the object is encrypted: not after setDontEnrtypt (which this clears),
     * always with a cached key pair, else by the encryption option of the object's entry, its
     * container's or the service's (the first that is set): ENCRYPT only, since under ALWAYS_ASK the
     * user who was asked and chose to encrypt gave a key pair for the upload (cached for its container).
     */
    public boolean encrypts(String objPath) {
        if (plainUploads.remove(objPath)) {
            return false;
        }
        String container = objPath.substring(0, Math.max(0, objPath.indexOf('/')));
        synchronized (cachedKeyPairs) {
            if (cachedKeyPairs.containsKey(container)) {
                return true;
            }
        }
        for (IKeyPairConfig c : new IKeyPairConfig[] { getKeyPairConfig(objPath), getKeyPairConfig(container),
            getConfig() }) {
            if (c != null && c.getEncryptionOption().text(false) != null) {
                return "ENCRYPT".equals(c.getEncryptionOption().text(false));
            }
        }
        return false;
    }

    public void cacheKeyPairs(String container, KeyPair keyPair) {
        synchronized (cachedKeyPairs) {
            cachedKeyPairs.put(container, keyPair);
        }
    }

    public void removeKeyPairsFromCache(String container) {
        synchronized (cachedKeyPairs) {
            cachedKeyPairs.remove(container);
        }
    }

    /**
     * The next upload of the object is not encrypted.
     */
    public void setDontEnrtypt(String objPath) {
        plainUploads.add(objPath);
    }

    /**
     * The RSA key pair of the Base64 keys (PKCS#8 private, X.509 public).
     */
    public static KeyPair getKeypair(String privateKey, String publicKey) throws GeneralSecurityException {
        return new KeyPair(loadPublicKey(Base64.getDecoder().decode(publicKey)),
            loadPrivateKey(Base64.getDecoder().decode(privateKey)));
    }

    /**
     * The RSA private key of PKCS#8 DER bytes; throws when the bytes are no such key.
     */
    public static PrivateKey loadPrivateKey(byte[] key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    /**
     * The RSA public key of X.509 DER bytes; throws when the bytes are no such key.
     */
    public static PublicKey loadPublicKey(byte[] key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    /**
     * Means the keys needed to encrypt or decrypt an object are missing or wrong.
     */
    public static class SecurityConfigException extends Exception {
        private static final long serialVersionUID = 1L;

        public SecurityConfigException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The containers of the service, as StorageContainers.
     */
    private class Members extends FolderFacade.Members {
        @Override
        protected List<ResourceFacade> read() {
            List<ResourceFacade> list = new ArrayList<ResourceFacade>();
            for (String name : getConnection().listContainers()) {
                list.add(new StorageContainer(StorageServiceDesc.this, name));
            }
            return list;
        }

        @Override
        public FolderFacade folder() {
            return null;
        }
    }
}
