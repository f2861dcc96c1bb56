package com.vivo.seckeysdk;

/*
 * Stand-in for vivo's security-key SDK (com.vivo.seckeysdk, a vivo device's key store, not to be had here).
 * One cipher per token; its AES key is derived from the token and kept in the stand-in. aesEncrypt writes
 * a random IV before the AES/CBC cipher text, aesDecrypt reads it back, so the two round-trip.
 */

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityKeyCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Map<String, SecurityKeyCipher> sCiphers = new HashMap<>();

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();
    private int mCipherMode;

    private SecurityKeyCipher(byte[] key) {
        mKey = new SecretKeySpec(key, "AES");
    }

    public static synchronized SecurityKeyCipher getInstance(Context context, String token, boolean useDefault,
            boolean updateKey) throws SecurityKeyException {
        SecurityKeyCipher cipher = sCiphers.get(token);
        if (cipher == null) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
                cipher = new SecurityKeyCipher(Arrays.copyOf(digest, 16));
            } catch (GeneralSecurityException e) {
                throw new SecurityKeyException("no key for " + token, e);
            }
            sCiphers.put(token, cipher);
        }
        return cipher;
    }

    public void setCipherMode(int mode) {
        mCipherMode = mode;
    }

    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("aesEncrypt failed", e);
        }
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        if (data == null || data.length <= IV_LENGTH) {
            throw new SecurityKeyException("aesDecrypt: no cipher text", null);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("aesDecrypt failed", e);
        }
    }
}
