package com.bun.miitmdid.core;

import android.content.Context;

/*
 * Stand-in for the MSA OAID SDK's loader (not on a registry). The SDK loads its native part here; the stand-in has none.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
