/*
 * Formats log lines as "tag: message", with optional String.format arguments, and emits them under
 * one fixed app tag. Only the i and e calls pass their message on to a; the other levels discard
 * their input. pii masks part of a value's string form before it is logged.
 */
package com.vivo.phonehandoff.util;

import android.text.TextUtils;

import java.util.IllegalFormatException;
import java.util.Locale;

import vivo.util.a;

public class VLog {
    private static final String TAG = "PhoneHandoff";
    private static final boolean isDebug = false;

    public static void d(String tag, String message, Object... args) {
    }

    public static void i(String tag, String message, Object... args) {
        a.c(TAG, buildMessage(tag, message, args));
    }

    public static void w(String tag, String message, Object... args) {
    }

    public static void e(String tag, String message, Object... args) {
        a.e(TAG, buildMessage(tag, message, args));
    }

    public static void v(String tag, String message, Object... args) {
    }

    public static void wtf(String tag, String message, Object... args) {
    }

    public static void wtf(String tag, Throwable tr, String message, Object... args) {
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        a.e(TAG, buildMessage(tag, message, args), throwable);
    }

    /**
     * Formatting runs only when arguments are given, so a message containing % with no arguments
     * passes through unchanged. A bad format is reported through e with a valid format string,
     * which cannot fail again, and the raw message gets a suffix.
     */
    private static String buildMessage(String tag, String msg, Object[] args) {
        try {
            if (args != null && args.length != 0) {
                msg = String.format(Locale.US, msg, args);
            }
        } catch (IllegalFormatException e) {
            e("Log", e, "IllegalFormatException: formatString='%s' numArgs %d",
                    msg, args.length);
            msg = msg + " (An error occurred while formatting the message.)";
        }
        return new StringBuilder(tag).append(": ").append(msg).toString();
    }

    /**
     * Null becomes "null", and strings of at most 8 characters are returned unmasked.
     */
    public static String pii(Object message) {
        if (message == null) {
            return "null";
        }
        String secret = String.valueOf(message);
        if (TextUtils.isEmpty(secret)) {
            return secret;
        }
        final int length = secret.length();
        if (length <= 8) {
            return secret;
        }
        final StringBuilder sb = new StringBuilder(length);
        // For 9 to 12 characters, the first and last four are kept and the middle is masked,
        // except spaces: "1234567890" becomes "1234xx7890".
        if (length <= 12) {
            for (int i = 0; i < length; i++) {
                char c = secret.charAt(i);
                if (i < 4 || i >= length - 4 || c == ' ') {
                    sb.append(c);
                } else {
                    sb.append('x');
                }
            }
        } else {
            // Longer strings keep everything except the four characters before the last four, so
            // the 16-character "abcdefghijklmnop" becomes "abcdefghxxxxmnop".
            for (int i = 0; i < length; i++) {
                char c = secret.charAt(i);
                if (i < length - 8 || i >= length - 4 || c == ' ') {
                    sb.append(c);
                } else {
                    sb.append('x');
                }
            }
        }
        return sb.toString();
    }
}
