/*
 * Encrypts and decrypts strings with AES under a 16-byte key and carries the result as Base64
 * text. encrypt lets the cipher choose the IV and emits Base64 of the IV followed by the cipher
 * text; decrypt splits that same layout back apart. One Cipher object is held and reinitialized on
 * every call, so calls on one instance must not overlap. Failures inside the crypto steps surface
 * as the unchecked EncryptionException or DecryptionException.
 */
package com.selvarel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("Assert")
public class AesCipher {

    private static final String TAG = AesCipher.class.getSimpleName();

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Cipher createCbcCipher() {
        try {
            // The AndroidOpenSSL provider is named explicitly. If that provider or the
            // transformation is missing, the checked exception is turned into an AssertionError.
            return Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL");
        } catch (NoSuchProviderException |  NoSuchAlgorithmException |  NoSuchPaddingException e) {
            throw new AssertionError(e);
        }
    }

    @Deprecated
    public static Cipher createCtrCipher() {
        try {
            return Cipher.getInstance("AES/CTR/PKCS5Padding");
        } catch (NoSuchAlgorithmException  |  NoSuchPaddingException e) {
            throw new AssertionError(e);
        }
    }

    private final Cipher cipher;
    private final SecretKeySpec keySpec;

    public AesCipher(Cipher cipher, String key) {
        // The key string's UTF-8 bytes must number exactly 16. Sixteen ASCII characters pass, but
        // a 16-character string containing any non-ASCII character yields more bytes and is
        // rejected.
        this(cipher, key.getBytes(utf8Charset));
    }

    public AesCipher(Cipher cipher, byte[] key) {
        this(cipher, createKeySpec(cipher, key));
    }

    private static SecretKeySpec createKeySpec(Cipher cipher, byte[] key) {
        // Only a 16-byte key, which means AES-128, is accepted; shorter and longer keys both throw
        // IllegalArgumentException.
        if (key.length < 16)
            throw new IllegalArgumentException("private key is too short. Expected=16 but got="+key.length);
        if (key.length > 16)
            throw new IllegalArgumentException("private key is too long. Expected=16 but got="+key.length);

        return new SecretKeySpec(key, cipher.getAlgorithm());
    }

    public AesCipher(Cipher cipher, SecretKeySpec keySpec) {
        this.cipher = cipher;
        this.keySpec = keySpec;
    }

    public String encrypt(String plainText) {
        byte[] cipherTextBytes;
        try {
            // No IV is passed, so the provider generates a fresh one on each call; it is read back
            // below with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] plainTextBytes = plainText.getBytes(utf8Charset);
            cipherTextBytes = cipher.doFinal(plainTextBytes);
        } catch (Exception e)
        {
            throw new EncryptionException(e);
        }
        byte[] iv = cipher.getIV();

        // output layout: IV followed by the cipher text
        byte[] ivCipherTextBytes = new byte[iv.length + cipherTextBytes.length];
        System.arraycopy(iv, 0, ivCipherTextBytes, 0, iv.length);
        System.arraycopy(cipherTextBytes, 0, ivCipherTextBytes, iv.length, cipherTextBytes.length);

        // Example: a 5-byte plain text pads to one 16-byte block, giving 16 + 16 = 32 bytes, which
        // encode to 44 Base64 characters with no line breaks.
        String encodedString = Base64.encodeToString(ivCipherTextBytes, Base64.NO_WRAP);
        return encodedString;
    }



    public String decrypt(String inputStr) {
        // Malformed Base64 throws here, outside the try block, so that error is not wrapped in
        // DecryptionException.
        byte[] ivCipherTextBytes = Base64.decode(inputStr.getBytes(utf8Charset), Base64.NO_WRAP);
        byte[] plainTextBytes;
        try {
            // the first 16 bytes hold the IV
            IvParameterSpec ivSpec = new IvParameterSpec(ivCipherTextBytes, 0, 16);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // The cipher text is everything after the IV. Input shorter than 16 bytes fails while
            // building the IV spec, and a wrong key or bad padding fails here; all of these are
            // wrapped as DecryptionException.
            plainTextBytes = cipher.doFinal(ivCipherTextBytes, 16, ivCipherTextBytes.length - 16);
        } catch (Exception e) {
            throw new DecryptionException(e);
        }

        return new String(plainTextBytes, utf8Charset);
    }

    /**
     * Common unchecked base for the encrypt and decrypt failures. These inner classes are
     * non-static, so creating one requires an AesCipher instance.
     */
    public class CryptoException extends RuntimeException {

        public CryptoException(Throwable cause) {
            super(cause);
        }

    }

    public class EncryptionException extends CryptoException {

        public EncryptionException(Throwable cause) {
            super(cause);
        }

    }

    public class DecryptionException extends CryptoException {

        public DecryptionException(Throwable cause) {
            super(cause);
        }

    }

}
