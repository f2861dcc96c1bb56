/*
 * Reads int or long values from a reflected Field. Each returns 0 when the field or object is
 * null, or when access is refused, so a caller cannot tell a stored 0 from a failure.
 */
package com.sp.sdk.reflect;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static int getIntField(Field field, Object object) {
        if (field == null || object == null) {
            return 0;
        }

        try {
            return field.getInt(object);
        } catch (IllegalAccessException e) {
            SdkLog.e("get integer filed failed!", e);
        }
        return 0;
    }

    public static long getLongField(Field field, Object object) {
        if (field == null || object == null) {
            return 0;
        }

        try {
            return field.getLong(object);
        } catch (IllegalAccessException e) {
            SdkLog.e("get long field failed!", e);
        }

        return 0;
    }
}
