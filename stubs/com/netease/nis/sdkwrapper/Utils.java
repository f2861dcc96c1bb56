package com.netease.nis.sdkwrapper;

import android.content.Context;

import com.bun.miitmdid.core.ProviderIdSupplier;
import com.bun.miitmdid.interfaces.IIdentifierListener;

/*
 * Stand-in for the NetEase wrapper that newer MSA SDKs go through (not on a registry). rL({_, context, isGetOAID,
 * listener, ...}) initialises the SDK like MdidSdkHelper.InitSdk: the ids come from vivo's identifier provider, and
 * 1008612 (not supported) is returned where that provider is missing.
 */
public class Utils {
    public static Object rL(Object[] args) {
        Context context = (Context) args[1];
        IIdentifierListener listener = (IIdentifierListener) args[3];
        ProviderIdSupplier supplier = new ProviderIdSupplier(context);
        boolean supported = supplier.isSupported();
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return supported ? 0 : 1008612;
    }
}
