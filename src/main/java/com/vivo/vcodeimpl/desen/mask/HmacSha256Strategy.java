/*
 * Masks a value by passing it, together with a secret key kept per app in private preferences, to
 * CryptoUtil.hmacSha256; the key is read or created once per process and then cached in a static
 * field.
 */
package com.vivo.vcodeimpl.desen.mask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.security.CryptoUtil;

import java.security.SecureRandom;

/**
 * 用HmacSHA256摘要替换原文，密钥首次使用时随机生成并保存在应用私有的prefs中: 同一应用中相同的值得到相同的摘要
 */
public class HmacSha256Strategy extends Masker {
    private static String sSecret;

    @Override
    public String mask(String content) {
        return CryptoUtil.hmacSha256(getSecret(), content);
    }

    /**
     * Synchronized so that concurrent first calls read or create a single key. A missing or empty
     * stored value is replaced by 32 SecureRandom bytes, Base64-encoded without line breaks.
     * apply() writes it in the background while the cached copy is used at once.
     */
    private static synchronized String getSecret() {
        if (sSecret == null) {
            Context context = TrackerConfigImpl.getInstance().getContext();
            SharedPreferences prefs = context.getSharedPreferences("vcode_sec", Context.MODE_PRIVATE);
            sSecret = prefs.getString("hmac_key", null);
            if (TextUtils.isEmpty(sSecret)) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                sSecret = Base64.encodeToString(key, Base64.NO_WRAP);
                prefs.edit().putString("hmac_key", sSecret).apply();
            }
        }
        return sSecret;
    }
}
