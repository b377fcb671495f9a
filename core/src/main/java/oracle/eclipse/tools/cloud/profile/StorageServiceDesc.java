/*
 * A storage service of a cloud account, with its config and the RSA key pairs that encrypt its
 * objects.
 */
package oracle.eclipse.tools.cloud.profile;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import oracle.cloud.storage.CloudStorage;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.java.FolderFacade;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;
import oracle.eclipse.tools.cloud.storage.StorageContainer;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

public class StorageServiceDesc extends CloudService implements IAdaptable {
    public StorageServiceDesc(CloudConnection connection, String name, Map<String, String> attributes) {
        super(connection, name, attributes);
    }

    /**
     * The containers of the service.
     */
    public FolderFacade.Members members() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public boolean contains(String container) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The container of that name among the fetched members, or null.
     */
    public StorageContainer member(String container) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void createContainer(String container) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Uploads the files of a tar archive (.tar, .tar.gz, .tar.bz2) as objects.
     */
    public void bulkCopy(File archive) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public CloudStorage getConnection() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getRestUrl() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public String getAuthToken() {
        throw new UnsupportedOperationException("NOT YET");
    }

    public Map<String, String> getAccountMetaData() {
        throw new UnsupportedOperationException("NOT YET");
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IStorageServiceConfig.class) {
            return adapter.cast(getConfig());
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

    public IStorageServiceConfig getConfig() {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The key pair entry whose path is the given one ("container" or "container/object").
     */
    public IKeyPairConfig getKeyPairConfig(String path) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * The most specific config that holds keys for the object.
     */
    public IKeyPairConfig getDefaultKeyPairConfig(String objPath) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void cacheKeyPairs(String container, KeyPair keyPair) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void removeKeyPairsFromCache(String container) {
        throw new UnsupportedOperationException("NOT YET");
    }

    public void setDontEnrtypt(String objPath) {
        throw new UnsupportedOperationException("NOT YET");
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
    }
}
