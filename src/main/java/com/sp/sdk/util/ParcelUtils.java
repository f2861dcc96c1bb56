/*
 * Thin pass-through to Parcel's string write and read; SpCallerRecord uses it on both its write
 * and read sides.
 */
package com.sp.sdk.util;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeString(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }
}
