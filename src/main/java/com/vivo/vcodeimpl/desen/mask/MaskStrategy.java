/*
 * Masker that replaces the middle of a string with stars and returns null or empty input
 * unchanged.
 */
package com.vivo.vcodeimpl.desen.mask;

import android.text.TextUtils;

/**
 * 保留首尾各四分之一，中间用*替换
 */
public class MaskStrategy extends Masker {

    @Override
    public String mask(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        int length = content.length();
        // Example: an 11-character input keeps 2 characters at each end and gets 7 stars in
        // between; any input shorter than 4 characters becomes all stars.
        int keep = length / 4;
        StringBuilder sb = new StringBuilder(length);
        sb.append(content, 0, keep);
        for (int i = keep; i < length - keep; i++) {
            sb.append('*');
        }
        sb.append(content, length - keep, length);
        return sb.toString();
    }
}
