/*
 * Client-side encryption of storage objects: the content is encrypted with a new AES key, which is
 * wrapped with the RSA public key of the key pair; the wrapped key and the IV go with the object as
 * headers X-Object-Crypt-Key and X-Object-Crypt-Iv. Only the pair's private key unwraps it.
 */
package oracle.eclipse.tools.cloud.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

final class ObjectCipher {
    static final String KEY = "X-Object-Crypt-Key";
    static final String IV = "X-Object-Crypt-Iv";
    private static final String WRAP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String CONTENT = "AES/CBC/PKCS5Padding";

    private ObjectCipher() {
    }

    /**
     * The encrypted content; puts the headers that go with it.
     */
    static InputStream encrypt(InputStream in, PublicKey publicKey, Map<String, String> headers)
        throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        Cipher wrap = Cipher.getInstance(WRAP);
        wrap.init(Cipher.WRAP_MODE, publicKey);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        headers.put(KEY, Base64.getEncoder().encodeToString(wrap.wrap(key)));
        headers.put(IV, Base64.getEncoder().encodeToString(iv));
        Cipher cipher = Cipher.getInstance(CONTENT);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return new CipherInputStream(in, cipher);
    }

    /**
     * The plain content; throws when the private key is not the one the content was encrypted for.
     */
    static InputStream decrypt(InputStream in, PrivateKey privateKey, Map<String, String> headers)
        throws GeneralSecurityException, IOException {
        Cipher unwrap = Cipher.getInstance(WRAP);
        unwrap.init(Cipher.UNWRAP_MODE, privateKey);
        Key key = unwrap.unwrap(Base64.getDecoder().decode(headers.get(KEY)), "AES", Cipher.SECRET_KEY);
        Cipher cipher = Cipher.getInstance(CONTENT);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.getDecoder().decode(headers.get(IV))));
        return new ByteArrayInputStream(cipher.doFinal(in.readAllBytes()));
    }
}
