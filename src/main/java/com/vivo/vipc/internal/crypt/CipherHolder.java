/*
 * Static entry point for string encryption and decryption. It lazily creates one shared Cipher, a
 * DefaultCipher built from the first Context seen, unless setCipher has installed another. Empty
 * input or a null context returns the input unchanged without touching the cipher.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 使用cipher加解密
 */
public class CipherHolder {
    private static final String TAG  = "CipherHolder";

    /**
     * Volatile so the double-checked read in getCipher sees a fully built cipher.
     */
    private static volatile Cipher sCipher = null;

    public static String decrypt(Context context, String data) {

        // Checked before getCipher so a null context never reaches the DefaultCipher constructor.
        if (context == null || TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "decrypt: invalid data");
            return data;
        }
        LogUtils.pii(TAG, "decrypt: data=" + data);
        String result = getCipher(context).decrypt(data);
        LogUtils.pii(TAG, "decrypt: result=" + result);
        return result;
    }

    public static String encrypt(Context context, String data) {
        if (context == null || TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "encrypt: invalid data");
            return data;
        }
        LogUtils.pii(TAG, "encrypt: data=" + data);
        String result = getCipher(context).encrypt(data);
        LogUtils.pii(TAG, "encrypt: result=" + result);
        return result;
    }

    private static Cipher getCipher(Context context) {
        if (sCipher == null) {
            synchronized (CipherHolder.class) {
                if (sCipher == null) {
                    LogUtils.d(TAG, "init");
                    sCipher = new DefaultCipher(context);
                }
            }
        }
        return sCipher;
    }

    /**
     * Shares the class lock with the initialisation in getCipher; passing null makes the next call
     * build a new DefaultCipher.
     */
    public static synchronized void setCipher(Cipher cipher) {
        LogUtils.d(TAG, "setCipher");
        sCipher = cipher;
    }
}
