/*
 * A storage service of a cloud account, with its config and the RSA key pairs that encrypt its
 * objects.
 */
package oracle.eclipse.tools.cloud.profile;

import java.security.KeyPair;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.storage.IKeyPairConfig;
import oracle.eclipse.tools.cloud.storage.IStorageServiceConfig;

public class StorageServiceDesc extends CloudService {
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

    public static KeyPair getKeypair(String privateKey, String publicKey) {
        throw new UnsupportedOperationException("NOT YET");
    }

    /**
     * Means the keys needed to encrypt or decrypt an object are missing or wrong.
     */
    public static class SecurityConfigException extends Exception {
    }
}
