/*
 * Computes HMAC digests of UTF-8 text with a UTF-8 string key and returns them as URL-safe Base64
 * strings. Both public HMAC methods follow one pattern. They reject empty input, get the raw
 * digest bytes from hmacSha, then pass those bytes to base64ToString. Whenever the input is empty
 * or the digest fails, they hand back the input text unchanged rather than null.
 */
package com.vivo.vcodeimpl.security;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Keep
public class CryptoUtil {
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final String TAG = RuleUtil.genTag(CryptoUtil.class);

    /**
     * 采用HmacSHA1算法计算摘要
     *
     * @param secret            密钥
     * @param base64CipherText  需要计算摘要的文本
     * @return                  摘要的Base64文本，失败时返回原文本
     */
    public static String hmacSha1(String secret, String base64CipherText) {
        // An empty key or empty text returns the text as given, the same value that is returned
        // when the digest fails below.
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(base64CipherText)) {
            return base64CipherText;
        }
        byte[] digest = hmacSha(secret, base64CipherText, "HmacSHA1");
        if (digest == null) {
            return base64CipherText;
        }
        // A 20-byte HmacSHA1 digest becomes 28 Base64 characters, the last one an '=' pad.
        String result = base64ToString(digest);
        return result;
    }

    /**
     * 采用HmacSHA256算法计算摘要
     *
     * @param secret            密钥
     * @param content           需要计算摘要的文本
     * @return                  摘要的Base64文本，失败时返回原文本
     */
    public static String hmacSha256(String secret, String content) {
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(content)) {
            return content;
        }
        byte[] digest = hmacSha(secret, content, "HmacSHA256");
        if (digest == null) {
            return content;
        }
        // A 32-byte HmacSHA256 digest encodes to 44 characters ending in one '='.
        return base64ToString(digest);
    }

    /**
     * 根据传入的算法计算文本的摘要
     *
     * @param secret        密钥
     * @param content       需要计算摘要的文本
     * @param hmacAlgorithm 算法
     * @return              摘要字节，失败时为null
     */
    private static byte[] hmacSha(String secret, String content, String hmacAlgorithm) {
        // Repeats the public methods' emptiness check, because an empty key would otherwise make
        // SecretKeySpec throw.
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            SecretKeySpec key = new SecretKeySpec((secret.getBytes(DEFAULT_ENCODING)), hmacAlgorithm);
            Mac mac = Mac.getInstance(hmacAlgorithm);
            mac.init(key);
            byte[] result = mac.doFinal(content.getBytes(DEFAULT_ENCODING));
            return result;
        } catch (Exception e) {
            // Any failure lands here and the method yields null, for example an algorithm the
            // platform lacks or a key rejected by init.
            LogUtil.e(TAG, hmacAlgorithm + " cipher error");
        }
        return null;
    }

    /**
     * 将摘要字节进行Base64编码并转换为String
     */
    public static String base64ToString(byte[] digest) {
        if (digest == null) {
            return null;
        }
        try {
            // URL_SAFE swaps '+' and '/' for '-' and '_'. It keeps '=' padding and Android's line
            // wrapping, which is why newlines are stripped below.
            byte[] enbytes = Base64.encode(digest, Base64.URL_SAFE);
            String result = new String(enbytes, DEFAULT_ENCODING);
            result = result.replaceAll("\n", "");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
