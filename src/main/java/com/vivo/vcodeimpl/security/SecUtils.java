/*
 * Encrypts and decrypts with AES-GCM under one process-wide key. init must run first: it loads the
 * 32-byte key from the vcode_sec prefs, or creates and saves one. Until init succeeds, every
 * encrypt and decrypt call returns null. The output is a random 12-byte IV followed by the
 * ciphertext and a 16-byte tag. The string forms use no associated data, so decryptData can only
 * read data encrypted with a null moduleId.
 */
package com.vivo.vcodeimpl.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据加解密(AES/GCM)。密钥在init时生成并保存在应用私有的prefs中；密文为 iv + 密文，字符串形式为Base64。
 * 失败时返回null，由调用者处理。
 */
public final class SecUtils {
    private static final String TAG = RuleUtil.genTag(SecUtils.class);
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * Volatile, so a key set under init's lock is visible to the unsynchronized encrypt and
     * decrypt calls.
     */
    private static volatile SecretKeySpec sKey;

    private SecUtils() {
    }

    public static synchronized void init() {
        if (sKey != null) {
            return;
        }
        try {
            Context context = TrackerConfigImpl.getInstance().getContext();
            SharedPreferences prefs = context.getSharedPreferences("vcode_sec", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            byte[] key;
            if (TextUtils.isEmpty(stored)) {
                key = new byte[32];
                new SecureRandom().nextBytes(key);
                // apply saves in the background; the key in memory is used at once.
                prefs.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            } else {
                key = Base64.decode(stored, Base64.NO_WRAP);
            }
            sKey = new SecretKeySpec(key, "AES");
        } catch (Exception e) {
            LogUtil.e(TAG, "init error " + e);
        }
    }

    public static String encryptData(String data) {
        if (data == null) {
            return null;
        }
        byte[] result = encryptData(data.getBytes(StandardCharsets.UTF_8), null);
        return result == null ? null : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * @param moduleId 模块id，作为附加认证数据
     */
    public static byte[] encryptData(byte[] data, String moduleId) {
        // The key is read once, so the null check and the cipher use the same value.
        SecretKeySpec key = sKey;
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call; GCM must never reuse an IV with the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            // moduleId becomes associated data: decrypting needs the same id, and any other id
            // fails the tag check.
            if (moduleId != null) {
                cipher.updateAAD(moduleId.getBytes(StandardCharsets.UTF_8));
            }
            byte[] encrypted = cipher.doFinal(data);
            // Example: 5 plaintext bytes give 12 + 5 + 16 = 33 output bytes.
            byte[] result = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error " + e);
            return null;
        }
    }

    public static String decryptData(String data) {
        SecretKeySpec key = sKey;
        if (TextUtils.isEmpty(data) || key == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            // Input no longer than the IV is rejected before decryption; altered data fails the
            // tag check, is caught below and returns null.
            if (bytes.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV comes from the first 12 bytes, matching the layout that encryptData writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error " + e);
            return null;
        }
    }
}
