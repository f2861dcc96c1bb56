/*
 * Default Cipher backed by SecurityKeyCipher: encrypt turns the UTF-8 bytes into AES ciphertext
 * under key version 1 and Base64-encodes it, and decrypt reverses those steps. Every failure,
 * including a cipher that could not be created, is logged and the input string is returned
 * unchanged. Callers therefore see no exception from a failed transform.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.UnsupportedEncodingException;

class DefaultCipher implements Cipher {
    private final String TAG = "DefaultCipher";
    private final int KEY_VERSION_1 = 1;
    private static final String VIPC_TOKEN = "VIPC_TOKEN_PLACEHOLDER";
    /**
     * Stays null if construction fails; encrypt and decrypt then pass data through.
     */
    private SecurityKeyCipher mSecurityKeyCipher;

    DefaultCipher(Context context) {
        // Errors such as NoSuchMethodError are caught as well as exceptions, so a missing or
        // mismatched security library only logs instead of crashing the caller. NoSuchMethodError
        // must be caught before Error because it is a subclass of it.
        try {
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, VIPC_TOKEN,
                    true, true);
            mSecurityKeyCipher.setCipherMode(4);
        } catch (SecurityKeyException se) {
            LogUtils.e(TAG, "CipherHolder: SecurityKeyException e=" + se);
        } catch (Exception e) {
            LogUtils.e(TAG, "CipherHolder: Exception e=" + e);
        } catch (java.lang.NoSuchMethodError e) {
            LogUtils.e(TAG, "CipherHolder: NoSuchMethodError e=" + e);
        } catch (java.lang.Error e) {
            LogUtils.e(TAG, "CipherHolder: Error e=" + e);
        }
    }

    @Override
    public String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "decrypt: data=null");
            return data;
        }
        LogUtils.pii(TAG, "decrypt: data=" + data);

        if (mSecurityKeyCipher == null) {
            LogUtils.e(TAG, "decrypt: mSecurityKeyCipher=null");
            return data;
        }

        try {
            // Input must be Base64 text as produced by encrypt; a null result keeps data as the
            // original input.
            byte[] result = mSecurityKeyCipher.aesDecrypt(Base64.decode(data, Base64.DEFAULT));
            if (result != null) {
                data = new String(result);
            }
        } catch (SecurityKeyException e) {
            LogUtils.e(TAG, "decrypt: SecurityKeyException e=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt: Exception e=" + e);
        } catch (java.lang.NoSuchMethodError e) {
            LogUtils.e(TAG, "decrypt: NoSuchMethodError e=" + e);
        } catch (java.lang.Error e) {
            LogUtils.e(TAG, "decrypt: Error e=" + e);

        }
        LogUtils.pii(TAG, "decrypt: result=" + data);
        return data;
    }

    @Override
    public String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "encrypt: data=null");
            return data;
        }
        LogUtils.pii(TAG, "encrypt: data=" + data);

        if (mSecurityKeyCipher == null) {
            LogUtils.e(TAG, "encrypt: mSecurityKeyCipher=null");
            return data;
        }

        try {
            byte[] buffer = mSecurityKeyCipher.aesEncrypt(data.getBytes("UTF-8"),
                    KEY_VERSION_1);
            // Base64.DEFAULT inserts line breaks into long output, which Base64.decode in decrypt
            // accepts.
            byte[] b = Base64.encode(buffer, Base64.DEFAULT);
            data = new String(b);
        } catch (SecurityKeyException e) {
            LogUtils.e(TAG, "encrypt: SecurityKeyException e=" + e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "encrypt: UnsupportedEncodingException e=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt: Exception e=" + e);
        } catch (java.lang.NoSuchMethodError e) {
            LogUtils.e(TAG, "encrypt: NoSuchMethodError e=" + e);
        } catch (java.lang.Error e) {
            LogUtils.e(TAG, "decrypt: Error e=" + e);
        }
        // If any step above threw, data is still the plaintext, so the caller gets it back
        // unencrypted.
        LogUtils.pii(TAG, "encrypt: result=" + data);
        return data;
    }
}
