/*
 * Joins objects into a string while skipping nulls, and parses numeric strings with a fallback
 * value.
 */
package com.vivo.vcodecommon;

/**
 * 字符串的工具类。
 *
 */
public final class StringUtil {

    // ----------------------------------------------------------------
    // Constructor - private
    // ----------------------------------------------------------------

    /**
     * 构造函数。私有，不会被外界调用。
     */
    private StringUtil() {

    }

    /**
     * 字符串拼接。null部分会被跳过。
     *
     * @param args 要拼接的各个部分
     * @return 拼接后的字符串
     */
    public static String concat(Object... args) {

        // A lone argument goes through String.valueOf, so concat((Object) null) returns "null".
        // With two or more arguments, nulls are dropped: concat("a", null, "b") gives "ab".
        int length = args.length;

        if (length == 0) {
            return "";
        } else if (length == 1) {
            return String.valueOf(args[0]);
        }

        // The initial capacity is the argument count, not the character count; the builder grows
        // as needed.
        StringBuilder sb = new StringBuilder(length);

        for (Object obj : args) {

            if (obj != null) {
                sb.append(obj);
            }
        }

        return sb.toString();
    }

    /**
     * 线程安全的字符串拼接。null部分会被跳过。
     *
     * @param args 要拼接的各个部分
     * @return 拼接后的字符串
     */
    public static String concatThreadSafe(Object... args) {

        int length = args.length;

        if (length == 0) {
            return "";
        } else if (length == 1) {
            return String.valueOf(args[0]);
        }

        // StringBuffer synchronizes each append. Otherwise the rules are the same as in concat,
        // including the lone-null case.
        StringBuffer sb = new StringBuffer(length);

        for (Object obj : args) {

            if (obj != null) {
                sb.append(obj);
            }
        }

        return sb.toString();
    }

    /**
     * Null or unparsable input, such as "1.5" or a value outside Long's range, returns
     * defaultValue; "12" returns 12.
     */
    public static long parse2Long(String timeStr, long defaultValue) {
        long parsedTime = defaultValue;
        try {
            parsedTime = timeStr == null ? defaultValue : Long.valueOf(timeStr);
        } catch (NumberFormatException ignored) {
        }
        return parsedTime;
    }

    /**
     * Same as parse2Long but within int range, so "3000000000" falls back to defaultValue.
     */
    public static int parse2Int(String timeStr, int defaultValue) {
        int parsedTime = defaultValue;
        try {
            parsedTime = timeStr == null ? defaultValue : Integer.valueOf(timeStr);
        } catch (NumberFormatException ignored) {
        }
        return parsedTime;
    }

}
