/*
 * Holds the framework's shared limits and separators, builds log tags from them, and checks module
 * ids, event ids, file sizes, start times and file paths against those limits. toMap parses
 * "key:value&key:value" strings into a HashMap using the same separators. All members are static
 * and the class cannot be instantiated.
 */
package com.vivo.vcodecommon;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.HashMap;

/**
 * Vcode框架中的一些基本规则的集合体。
 * <p>
 * 将框架中一些基本规则或者规范集中到这个类中需要遵照实施。
 * </p>
 * <p>
 * 如果规则发生变更，应该修改这个类。
 * </p>
 *
 */
public final class RuleUtil {

    // ----------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------

    /**
     * 文件数据的最小限制
     */
    public static final int FILE_DATA_MIN_LIMIT = 0;

    /**
     * 文件数据的默认限制。
     */
    public static final int FILE_DATA_LIMIT = 512 * 1024;

    /**
     * 文件uri的长度限制
     */
    public static final int FILE_URI_LENGTH_LIMIT = 1000;

    /**
     * 文件根目录名
     */
    public static final String FILES_ROOT_NAME = "vcode";
    /**
     * 标签中的分隔符。
     */
    public static final String SEPARATOR = "/";

    /**
     * 各个 MetaData Name
     */
    public static final String METADATA_NAME_MODULE_ID = "com.vivo.vcode.moduleId";
    public static final String METADATA_NAME_NET_CONNECT = "com.vivo.vcode.netConnect";

    /**
     * 定义key-value串的分隔符的。
     */
    public static final String KEY_VALUE_SEPARATOR = ":";

    /**
     * 定义多个key-value对之间的分隔符的。
     */
    public static final String FIELD_SEPARATOR = "&";

    /**
     * 包名的后缀。
     */
    public static final String PACKAGE_NAME_SUFFIX = "VCodeI";

    // ----------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------

    /**
     * 构造函数。私有，不会被外界调用。
     */
    private RuleUtil() {

    }

    // ----------------------------------------------------------------
    // 各个键的长度限制的定义。
    // ----------------------------------------------------------------

    /**
     * moduleId最大长度
     */
    public static final int MODULE_ID_LEN_MAX = 10;

    /**
     * moduleId/eventId 的最小长度
     */
    public static final int ID_LEN_MIN = 2;

    /**
     * eventId的最大长度
     */
    public static final int EVENT_ID_LEN_MAX = 64;

    // ----------------------------------------------------------------
    // Pubilc methods
    // ----------------------------------------------------------------

    /**
     * 根据类名来生成TAG串。
     *
     * @param clazz 类名类
     * @return 生成的TAG串
     */
    public static String genTag(Class<?> clazz) {
        // Joins the suffix, the separator and the simple class name, so ImeiUtils gives
        // "VCodeI/ImeiUtils". The TAG fields in these utility classes are built this way.
        return StringUtil.concat(RuleUtil.PACKAGE_NAME_SUFFIX, SEPARATOR, clazz.getSimpleName());
    }

    /**
     * 根据指定的标签来生成TAG串。
     *
     * @param tag 指定的标签
     * @return 生成的TAG串
     */
    public static String genTag(String tag) {
        // Same as the class form but with a raw tag. A null tag is skipped by StringUtil.concat,
        // giving "VCodeI/".
        return StringUtil.concat(RuleUtil.PACKAGE_NAME_SUFFIX, SEPARATOR, tag);
    }

    /**
     * 根据类名和子模块名来生成TAG串。
     *
     * @param clazz  类名类
     * @param subTag 子模块名
     * @return 生成的TAG串
     */
    public static String genTag(Class<?> clazz, String subTag) {
        // Class ImeiUtils with subTag "net" gives "VCodeI/ImeiUtils/net". A null subTag leaves a
        // trailing separator.
        return StringUtil.concat(RuleUtil.PACKAGE_NAME_SUFFIX, SEPARATOR, clazz.getSimpleName(),
                SEPARATOR, subTag);
    }

    // ----------------------------------------------------------------
    // 判断给定值是否合法的方法。
    // ----------------------------------------------------------------

    /**
     * 模块编号是否合法。
     *
     * @param moduleId 模块编号
     * @return 如果模块编号合法，返回true；否则false
     */
    public static boolean isLegalModuleId(String moduleId) {
        // Length must lie in [2, 10] inclusive: "ab" and a 10-character id pass, while "a", an
        // 11-character id and null fail.
        return moduleId != null && MODULE_ID_LEN_MAX >= moduleId.length()
                && moduleId.length() >= ID_LEN_MIN;
    }

    /**
     * eventId是否合法。
     *
     * @param eventId 事件编号
     * @return 如果事件编号合法，返回true；否则false
     */
    public static boolean isLegalEventId(String eventId) {
        // Same rule as for moduleId, with bounds [2, 64].
        return eventId != null && EVENT_ID_LEN_MAX >= eventId.length()
                && eventId.length() >= ID_LEN_MIN;
    }

    /**
     * Accepts 1 to 524288 (512 * 1024) bytes: 0 and negatives fail, 524288 passes, 524289 fails.
     */
    public static boolean isLegalFileSize(int fileSize) {
        return FILE_DATA_MIN_LIMIT < fileSize && fileSize <= FILE_DATA_LIMIT;
    }

    public static boolean isLegalStartTime(long startTime) {
        // Only zero is rejected; negative values pass.
        return startTime != 0;
    }

    /**
     * 数据和声明的尺寸是否相同。
     *
     * @param data 数据
     * @param size 尺寸
     * @return 如果尺寸相同返回true；否则false
     */
    public static boolean isLegalDataSize(byte[] data, int size) {
        // An empty array with size 0 still fails, because the size check rejects 0.
        return data != null && data.length == size && isLegalFileSize(size);
    }

    /**
     * 文件路径是否合法
     *
     * @param uri 文件路径
     * @return 如果uri非空并且长度在限定长度之内则返回true；否则false
     */
    public static boolean isLegalFileUri(String uri) {
        // The limit is exclusive: a 999-character path passes and a 1000-character one fails. null
        // and "" also fail.
        return !TextUtils.isEmpty(uri) && uri.length() < FILE_URI_LENGTH_LIMIT;
    }

    /**
     * 从key-value串转换到HashMap.
     * <p>
     * 输入的格式为：event1:xxx&event2:xxx&event3:xxx，按&进行分割，然后按冒号分割key-value。
     * </p>
     * <p>
     * 如果遇到非法的key-value对，则函数不关注它，并直接跳过。
     * 比如，没找到冒号，或者key、value有一方或者双方为空等，这些都会导致抛弃这组数据。
     * </p>
     * 如果需要关注抛弃的原因，调用方再判断一下。
     *
     * @param logTag      日志标签。如果调用方为空，则日志为unknow
     * @param fieldsValue 字段名称
     * @return 返回HashMap
     */
    public static HashMap<String, String> toMap(String logTag, String fieldsValue) {
        // A null input gives null, not an empty map.
        if (fieldsValue == null) {
            return null;
        }

        String[] valueArray = fieldsValue.split(FIELD_SEPARATOR);
        HashMap<String, String> argsMap = new HashMap<>(valueArray.length);

        for (String keyValue : valueArray) {
            // Empty segments, such as the gap in "a:1&&b:2", are skipped without logging.
            if (!TextUtils.isEmpty(keyValue)) {
                // A limit of 2 splits only at the first colon, so "a:b:c" maps a to "b:c".
                // Trailing empty values are kept, so "e2:" yields a pair with an empty value,
                // which is logged and dropped.
                String[] kv = keyValue.split(KEY_VALUE_SEPARATOR, 2);
                if (kv.length == 2) {
                    String k = kv[0];
                    String v = kv[1];
                    if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                        // A repeated key keeps the last value, so "a:1&a:2" gives a=2.
                        argsMap.put(k, v);
                    } else {
                        LogUtil.e(logTag == null ? "unknow" : logTag,
                                StringUtil.concat("toMap error, skip for field ->",
                                        keyValue));
                    }
                } else {
                    LogUtil.e(logTag == null ? "unknow" : logTag,
                            StringUtil.concat("toMap error, skip for field ->",
                                    keyValue));
                }
            }
        }
        return argsMap;
    }
}
