/*
 * Encrypts a string with AES under a key derived from a second string. Both strings are encoded as
 * UTF-8, the key bytes are fitted to exactly 16 bytes, and the raw cipher bytes are returned.
 * Every failure, including null input, ends in a null return; exceptions are logged rather than
 * thrown, so callers must check for null.
 */
package br.com.obnelia.tools.sociallogin.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods to deal with cryptography.
 */
public final class UtilsCrypt {
    /**
     * Defines the algorithm used to encrypt the received parameters.
     */
    private static final String ALGORITHM = "AES";
    /**
     * Full transformation passed to Cipher.getInstance, while ALGORITHM alone names the key type
     * for SecretKeySpec.
     */
    private static final String ALGORITHM_COMPLETE = "AES/ECB/PKCS7Padding";
    /**
     * The key length in bytes.
     */
    private static final int KEY_LENGHT = 16;
    /**
     * Default tag used for logging messages by this class.
     */
    public static final String LOG_TAG = UtilsCrypt.class.getSimpleName();

    /**
     * Constructor. Avoids instantiation.
     */
    private UtilsCrypt() {

    }

    /**
     * Encrypts the given value using the key received.
     *
     * @param pValue values encrypt.
     * @param pKey   The key
     * @return The value encrypted.
     */
    public static byte[] encryptAES(final String pValue, final String pKey) {
        // A null value or a null key returns null before any cryptographic work is done.
        if (pValue == null || pKey == null) {
            return null;
        }

        try {
            // We need to adjust the key to the desired length (KEY_LENGHT).
            byte[] tempKeyBytes = (pKey).getBytes("UTF-8");
            // A new array starts zeroed, so a short key is padded on the right with zero bytes:
            // key "abc" fills bytes 0 to 2 and leaves bytes 3 to 15 unchanged.
            byte[] keyBytes = new byte[KEY_LENGHT];
            // Copies at most 16 bytes, so a longer key is truncated and two keys that share their
            // first 16 UTF-8 bytes encrypt identically.
            System.arraycopy(tempKeyBytes, 0, keyBytes, 0, Math.min(tempKeyBytes.length, KEY_LENGHT));
            byte[] paramUnencoded = pValue.getBytes("UTF-8");
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, ALGORITHM);
            final Cipher encryptor = Cipher.getInstance(ALGORITHM_COMPLETE);
            encryptor.init(Cipher.ENCRYPT_MODE, secretKey);

            // Block padding rounds the output up to the next multiple of 16 bytes and adds a full
            // block when the input is already aligned: 5 bytes give 16, and 16 bytes give 32.
            return encryptor.doFinal(paramUnencoded);
        } // Catch several different exceptions.
        catch (UnsupportedEncodingException lUnsupportedEncodingException) {
            Log.e(LOG_TAG, "Encoding error: ", lUnsupportedEncodingException);
        } catch (NoSuchAlgorithmException lNoSuchAlgorithmException) {
            Log.e(LOG_TAG, "Algorithm error: ", lNoSuchAlgorithmException);
        } catch (NoSuchPaddingException lNoSuchPaddingException) {
            Log.e(LOG_TAG, "Padding error: ", lNoSuchPaddingException);
        } catch (InvalidKeyException lInvalidKeyException) {
            Log.e(LOG_TAG, "Key error: ", lInvalidKeyException);
        } catch (IllegalBlockSizeException lIllegalBlockSizeException) {
            Log.e(LOG_TAG, "Block size error: ", lIllegalBlockSizeException);
        } catch (BadPaddingException lBadPaddingException) {
            Log.e(LOG_TAG, "Padding error: ", lBadPaddingException);
        }

        // Reached only after one of the caught exceptions has been logged.
        return null;
    }
}
