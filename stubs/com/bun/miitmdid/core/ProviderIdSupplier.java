package com.bun.miitmdid.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/*
 * The MSA stand-ins' id supplier (both SDK versions): reads OAID, VAID and AAID from vivo's identifier provider
 * content://com.vivo.vms.IdProvider/IdentifierId/..., column "value". Not supported where the provider is missing.
 */
public class ProviderIdSupplier implements com.bun.miitmdid.supplier.IdSupplier, com.bun.miitmdid.interfaces.IdSupplier {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private Context context;

    public ProviderIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSupported() {
        return context != null && context.getPackageManager().resolveContentProvider(AUTHORITY, 0) != null;
    }

    private String query(String path) {
        if (!isSupported()) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://" + AUTHORITY + "/IdentifierId/" + path), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                return value == null ? "" : value;
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getOAID() {
        return query("OAID");
    }

    @Override
    public String getVAID() {
        return context == null ? "" : query("VAID_" + context.getPackageName());
    }

    @Override
    public String getAAID() {
        return context == null ? "" : query("AAID_" + context.getPackageName());
    }

    @Override
    public void shutDown() {
        context = null;
    }
}
