/*
 * Reaches a system identifier class by reflection, loading the class and each static method it
 * needs lazily and caching the Class and Method objects in fields. Every call passes the context
 * kept by init, which does nothing else. Loading the class is tried only a bounded number of
 * times, counted in sReflectCount, which isSupported and getGUID share. VAID, OAID and AAID are
 * read only outside the oversea region and only when the reflected isSupported returns true; GUID
 * is read only oversea and skips that check. Lookup or call failures are logged and give an empty
 * string, while the region checks give null.
 */
package com.vivo.vcodeimpl.identifier;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class VivoIdentifierImpl implements IIdentifier {
    private static final String TAG = RuleUtil.genTag(VivoIdentifierImpl.class);

    /**
     * Compared with a strict greater-than, so it allows four class-loading attempts rather than
     * three.
     */
    public static final int MAX_REFLECT_COUNT = 3;

    private static final String REFLECT_CLASS = "com.vivo.identifier.IdentifierManager";

    private Class<?> mIdentifierClass;
    private Context mContext;

    private Method mIsSupport;
    private Method mGetVAID;
    private Method mGetOAID;
    private Method mGetAAID;
    private Method mGetGUID;

    /**
     * An instance field shared by isSupported and getGUID; once the class has loaded it stops
     * changing.
     */
    private AtomicInteger sReflectCount = new AtomicInteger(0);

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public boolean isSupported() {
        try {
            if (mIdentifierClass == null) {
                // Example: loads are tried with the counter at 0, 1, 2 and 3; after the fourth
                // failure it reads 4, which is above 3, so every later call returns false without
                // trying again.
                if (sReflectCount.get() > MAX_REFLECT_COUNT) {
                    LogUtil.i(TAG, "not support identifier, because identifier not exsist");
                    return false;
                }
                // 先计数，反射失败时也计入尝试次数
                sReflectCount.getAndIncrement();
                mIdentifierClass = Class.forName(REFLECT_CLASS);
            }

            // getMethod throws NoSuchMethodException rather than returning null, and the catch
            // turns that into false; the cached Method is reused on later calls.
            if (mIdentifierClass != null && mIsSupport == null) {
                mIsSupport = mIdentifierClass.getMethod("isSupported",
                        Context.class);
            }

            if (mIsSupport != null) {
                // Invoked as a static method with a null receiver; the cast unboxes, so a null
                // result throws, is caught, and gives false.
                return (boolean) mIsSupport.invoke(null,
                        mContext);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getIsSupport failed " + e);
        }
        return false;
    }

    @Override
    public String getVAID() {
        // 海外版本不获取vaid
        if (SystemUtil.isOversea()) {
            return null;
        }
        String vaid = "";
        // When isSupported returns true the class is already loaded; it leaves mIdentifierClass
        // null only when it returns false.
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {

                    if (mGetVAID == null) {
                        mGetVAID = mIdentifierClass
                                .getMethod("getVAID", Context.class);
                    }

                    if (mGetVAID != null) {
                        // A null from the reflected method is returned as is, unlike the empty
                        // default used when lookup or invocation fails.
                        vaid = (String) mGetVAID.invoke(
                                null, mContext);
                    }
                }

            } catch (Exception e) {
                LogUtil.i(TAG, "get vaid failed " + e);
            }
        }
        return vaid;
    }

    @Override
    public String getOAID() {
        // 海外版本不获取oaid
        if (SystemUtil.isOversea()) {
            return null;
        }
        String oaid = "";
        // Same lazy lookup as getVAID, with its own cached Method.
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {

                    if (mGetOAID == null) {
                        mGetOAID = mIdentifierClass
                                .getMethod("getOAID", Context.class);
                    }

                    if (mGetOAID != null) {
                        oaid = (String) mGetOAID.invoke(
                                null, mContext);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "get oaid failed " + e);
            }
        }
        return oaid;
    }

    @Override
    public String getAAID() {
        // 海外版本不获取aaid
        if (SystemUtil.isOversea()) {
            return null;
        }
        String aaid = "";
        if (isSupported()) {
            try {
                if (mIdentifierClass != null) {

                    if (mGetAAID == null) {
                        mGetAAID = mIdentifierClass
                                .getMethod("getAAID", Context.class);
                    }

                    if (mGetAAID != null) {
                        aaid = (String) mGetAAID.invoke(
                                null, mContext);
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "get aaid failed " + e);
            }
        }
        return aaid;
    }

    @Override
    public String getGUID() {
        // GUID is read only oversea, the opposite of the other three getters, and isSupported is
        // not consulted.
        if (!SystemUtil.isOversea()) {
            return null;
        }
        String guid = "";
        try {
            // Repeats the bounded loading from isSupported against the same counter, so attempts
            // made by either method count toward one limit; here running out gives null rather
            // than an empty string.
            if (mIdentifierClass == null) {
                if (sReflectCount.get() > MAX_REFLECT_COUNT) {
                    LogUtil.i(TAG, "not support identifier, because identifier not exsist");
                    return null;
                }
                // 先计数，反射失败时也计入尝试次数
                sReflectCount.getAndIncrement();
                mIdentifierClass = Class.forName(REFLECT_CLASS);
            }

            if (mIdentifierClass != null) {

                if (mGetGUID == null) {
                    mGetGUID = mIdentifierClass
                            .getMethod("getGUID", Context.class);
                }

                if (mGetGUID != null) {
                    guid = (String) mGetGUID.invoke(
                            null, mContext);
                }
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "get guid failed " + e);
        }
        return guid;
    }
}
