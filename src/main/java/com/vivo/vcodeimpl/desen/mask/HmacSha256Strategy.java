/*
 * Masks content by returning CryptoUtil.hmacSha256 of the package name and the content; the
 * package name is read from TrackerConfigImpl's context on every call.
 */
package com.vivo.vcodeimpl.desen.mask;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.security.CryptoUtil;

/**
 * 用HmacSHA256摘要替换原文，密钥为应用包名: 同一应用中相同的值得到相同的摘要
 */
public class HmacSha256Strategy extends Masker {

    @Override
    public String mask(String content) {
        return CryptoUtil.hmacSha256(TrackerConfigImpl.getInstance().getContext().getPackageName(), content);
    }
}
