/*
 * Reads one int preference through the content provider at authority incall-third. It calls
 * method_get_value with the preference file name, the key and the value type, and any failure or
 * null reply falls back to the caller's default.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class InCallProvider {

    private static final String TAG = "InCallProvider";
    private static final String AUTHORITY = "incall-third";
    private static final String DEFAULT_SP_NAME = "InCallThird";
    private static final String CALL_INCALL_URI = String.format("content://%s", AUTHORITY);
    private static final String METHOD_GET_VALUE = "method_get_value";

    public static int getInt(Context context, String fileName,
                             String name, int defValue) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("sp_name", fileName);
            bundle.putString("type", "getInt");
            // The key goes in as the call's arg and is also the key read back from the returned
            // Bundle. A missing key yields defValue, and an unknown authority throws
            // IllegalArgumentException, which the catch also turns into defValue.
            Bundle call = context.getContentResolver().call(Uri.parse(CALL_INCALL_URI),
                    METHOD_GET_VALUE, name, bundle);
            VLog.i(TAG, "getInt call = " + call);
            if (call != null) {
                return call.getInt(name, defValue);
            } else {
                return defValue;
            }
        } catch (Exception e) {
            VLog.e(TAG, "InCallProvider.getInt error");
        }
        return defValue;
    }
}
