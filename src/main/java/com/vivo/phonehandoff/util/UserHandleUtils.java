/*
 * Reaches hidden members of android.os.UserHandle through reflection and falls back to fixed
 * defaults whenever a lookup or call throws. The system user id, and a UserHandle for it, are
 * resolved once at class load. getMyUserId is compared against that id.
 */
package com.vivo.phonehandoff.util;

import android.os.UserHandle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UserHandleUtils {
    private static final String TAG = "UserHandleUtils";

    /**
     * Must stay declared above USER_HANDLE_SYSTEM. Static fields initialize in order, and reading
     * it earlier would see 0 rather than the reflected value.
     */
    private static final int USER_SYSTEM = getUserHandleField("USER_SYSTEM", 0);

    public static final UserHandle USER_HANDLE_SYSTEM =
            newUserHandle(USER_SYSTEM);

    public static boolean isSystemUser() {
        return getMyUserId() == USER_SYSTEM;
    }

    public static int getMyUserId() {
        // The fallback is the reflected USER_CURRENT, or -2, and is returned when myUserId cannot
        // be invoked.
        int defaultResult = getUserHandleField("USER_CURRENT", -2);
        try {
            Class userHandleClass = Class.forName("android.os.UserHandle");
            Method myUserIdMethod = userHandleClass.getMethod("myUserId");
            return (int) myUserIdMethod.invoke(userHandleClass);
        } catch (Exception e) {
            VLog.e(TAG, "getMyUserId error " + e.getMessage());
        }
        return defaultResult;
    }

    /**
     * The cast is unchecked, so T must match the field's boxed type. A missing field leaves
     * defaultResult unchanged.
     */
    public static <T> T getUserHandleField(String fieldName, T defaultResult) {
        try {
            Class userHandleClass = Class.forName("android.os.UserHandle");
            Field systemField = userHandleClass.getField(fieldName);
            defaultResult = (T) systemField.get(userHandleClass);
        } catch (Exception e) {
            VLog.e(TAG, "getUserHandleField error " + e.getMessage());
        }
        return defaultResult;
    }

    /**
     * Returns null when the int constructor is missing or throws, which would also leave
     * USER_HANDLE_SYSTEM null.
     */
    public static UserHandle newUserHandle(int userId) {
        UserHandle userHandle = null;
        try {
            Class userHandleClass = Class.forName("android.os.UserHandle");
            Constructor userHandleConstructor = userHandleClass.getConstructor(int.class);
            userHandle = (UserHandle) userHandleConstructor.newInstance(userId);
        } catch (Exception e) {
            VLog.e(TAG, "newUserHandle error " + e.getMessage());
        }
        return userHandle;
    }

}
