package com.bun.miitmdid.core;

import android.content.Context;

/*
 * Stand-in for the MSA OAID SDK (China Mobile Security Alliance; not on a registry). Like the SDK on a vivo phone it
 * reads the ids from vivo's identifier provider (ProviderIdSupplier); where that provider is not installed, as on this
 * machine, the device is reported not supported (1008612, the SDK's code).
 */
public class MdidSdkHelper {
    static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        ProviderIdSupplier supplier = new ProviderIdSupplier(context);
        boolean supported = supplier.isSupported();
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return supported ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
