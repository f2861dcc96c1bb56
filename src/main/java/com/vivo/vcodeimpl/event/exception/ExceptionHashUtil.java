/*
 * Turns exceptions into text and into MD5 hex hashes. The hash of a Throwable comes from a
 * normalized trace of its innermost cause, with each frame cut down to its "(File.java:line)" part
 * and UidRecord contents masked. getThrowableString builds a separate readable text that is used
 * for storage and filtering.
 */
package com.vivo.vcodeimpl.event.exception;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 异常堆栈哈希util
 */
public class ExceptionHashUtil {

    private static final String TAG = RuleUtil.genTag(ExceptionHashUtil.class);

    /**
     * A null Throwable gives the fixed fallback string instead of a hash.
     */
    public static String computeHash(Throwable th) {
        String str;
        if (th == null) {
            LogUtil.e(TAG, "invalid parameter in computeHash(Throwable)");
            return "00000000000000000000000000000000";
        }

        // 根据最内层异常的栈信息计算hash
        str = buildStackTrace(th, true);
        return computeHash(str);
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the string's bytes in the platform default
     * charset. It returns the fixed fallback string for null input or when MD5 is unavailable.
     */
    public static String computeHash(String str) {
        if (str == null) {
            LogUtil.e(TAG, "invalid parameter in computeHash(String)");
            return "00000000000000000000000000000000";
        }

        StringBuilder builder = new StringBuilder();
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "compute MD5 error: " + e);
        }

        if (digest == null) {
            return "00000000000000000000000000000000";
        }

        digest.update(str.getBytes());
        for (byte b : digest.digest()) {
            // Java bytes are signed, so -1 becomes 255 here. Values under 16 get a leading zero so
            // each byte takes exactly two hex digits, e.g. 10 becomes "0a".
            int v = b;
            if (v < 0)
                v += 256;
            if (v < 16)
                builder.append("0");
            builder.append(Integer.toHexString(v));
        }
        return builder.toString().replaceAll("@\\p{XDigit}+","");
    }

    /**
     * 获取异常、其栈帧、suppressed异常及cause的文本
     */
    public static String getThrowableString(Throwable t) {
        if (t == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(t).append("\n");
        for (StackTraceElement element : t.getStackTrace()) {
            builder.append("\tat ").append(element).append("\n");
        }
        if (t.getSuppressed().length > 0) {
            builder.append("\n").append("Suppressed: ").append("\n");
            for (Throwable throwable : t.getSuppressed()) {
                builder.append("\t").append(throwable);
            }
        }
        Throwable throwable = t.getCause();
        if (throwable != null) {
            builder.append("\n").append("Caused by: ").append("\n");
            // Only the direct cause's toString is appended; its frames and any deeper causes are
            // not part of this text.
            builder.append("\t").append(throwable).append("\n");
        }
        return builder.toString();
    }

    private static String stripFrameLocation(String frame) {
        // Keep only the part of the frame that starts at "(".
        if (frame == null) {
            return frame;
        }
        int pc = frame.indexOf("(");
        if (pc != -1) {
            // For "com.a.B.run(B.java:12)" this leaves "(B.java:12)", dropping the class and
            // method names; a frame without "(" is kept whole.
            frame = frame.substring(pc).trim();
        }
        return frame;
    }

    private static String buildStackTrace(Throwable tr, boolean attemptSanitize) {
        if (tr == null) {
            return null;
        }
        // Always use the innermost Throwable for traces.
        while (tr != null) {
            Throwable cause = tr.getCause();
            if (cause == null) {
                break;
            }
            tr = cause;
        }

        // Build trace text.
        StringBuilder sb = new StringBuilder();
        sb.append(tr).append("\n");
        for (StackTraceElement frame : tr.getStackTrace()) {
            String stripped = frame.toString();
            if (attemptSanitize) {
                stripped = stripFrameLocation(stripped);
            }
            sb.append(stripped).append("\n");
        }

        if (attemptSanitize) {
            // The greedy pattern masks from the first "UidRecord{" to the last "}" on the same
            // line, since "." does not match line breaks.
            return sb.toString().replaceAll("UidRecord\\{.*\\}", "UidRecord{...}");
        } else {
            return sb.toString();
        }
    }
}
