package com.vivo.seckeysdk;

/*
 * Stand-in for vivo's security-key SDK (com.vivo.seckeysdk, a vivo device's key store, not to be had here).
 * One cipher per token; its AES key (and IV) are derived from the token and kept in the stand-in. The cipher is
 * deterministic, as vipc relies on: it encrypts the values it looks rows up by (WHERE notification_id='...').
 */

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityKeyCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Map<String, SecurityKeyCipher> sCiphers = new HashMap<>();

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;
    private int mCipherMode;

    private SecurityKeyCipher(byte[] secret) {
        mKey = new SecretKeySpec(Arrays.copyOfRange(secret, 0, 16), "AES");
        mIv = new IvParameterSpec(Arrays.copyOfRange(secret, 16, 32));
    }

    public static synchronized SecurityKeyCipher getInstance(Context context, String token, boolean useDefault,
            boolean updateKey) throws SecurityKeyException {
        SecurityKeyCipher cipher = sCiphers.get(token);
        if (cipher == null) {
            try {
                cipher = new SecurityKeyCipher(MessageDigest.getInstance("SHA-256")
                        .digest(token.getBytes(StandardCharsets.UTF_8)));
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
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws SecurityKeyException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, mKey, mIv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException(mode == Cipher.ENCRYPT_MODE ? "aesEncrypt failed" : "aesDecrypt failed", e);
        }
    }
}
