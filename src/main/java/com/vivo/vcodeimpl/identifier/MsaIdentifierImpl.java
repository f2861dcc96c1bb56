/*
 * Wraps the MSA identifier SDK behind IIdentifier and supports two SDK generations. init picks the
 * generation by whether JLibrary can be loaded: present means the old API, absent means the newer
 * one. Either path records whether the init call returned an acceptable code, while the SDK hands
 * over its IdSupplier later through a listener that stores it in oldSupplier or newSupplier. The
 * id getters return an empty string until the init succeeded and a supplier has arrived and
 * reports support; oldSupplier wins when both are set. GUID is not provided by this backend.
 */
package com.vivo.vcodeimpl.identifier;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.netease.nis.sdkwrapper.Utils;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 基于MSA SDK的设备标识符实现
 */
public class MsaIdentifierImpl implements IIdentifier {

    private static final String TAG = RuleUtil.genTag(MsaIdentifierImpl.class);
    /**
     * Written by the init path; isSupported checks it before asking any supplier.
     */
    private boolean isInitSuccess = false;
    /**
     * Codes treated as init failure, together with -1, which stays in errCode when the init call
     * threw.
     */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    private IdSupplier oldSupplier;
    private com.bun.miitmdid.interfaces.IdSupplier newSupplier;
    /**
     * Not among the failure checks below, so this code counts as a successful init.
     */
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;
    private static final int INIT_HELPER_CALL_ERROR = 1008615;

    @Override
    public void init(Context context) {
        // Stays null after a failed lookup, because Class.forName throws rather than returning
        // null.
        Class<?> jLibraryClass = null;
        try {
            jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (Exception e) {
            LogUtil.e(TAG, "JLibrary class not found");
        }
        if (jLibraryClass == null) {
            initNewVersion(context);
        } else {
            initOldVersion(context);
        }
    }

    private void initNewVersion(Context context) {
        int errCode = -1;
        try {
            LogUtil.i(TAG, "init new msa sdk");
            // NewIdentifierCallbackImpl is the listener through which newSupplier arrives later. A
            // throw here, including unboxing a null result, leaves errCode at -1, which counts as
            // failure.
            errCode = (Integer) Utils.rL(new Object[]{null, context, Boolean.TRUE, new NewIdentifierCallbackImpl(), 28, 1606976968500L});
        } catch (Throwable e) {
            LogUtil.e(TAG, e.toString());
        }
        LogUtil.i(TAG, "init new msa code: " + errCode);
        // Any code other than -1 and the four failure constants counts as success.
        if ((errCode != -1) && (errCode != INIT_ERROR_MANUFACTURER_NOSUPPORT) &&
                (errCode != INIT_ERROR_DEVICE_NOSUPPORT) &&
                (errCode != INIT_ERROR_LOAD_CONFIGFILE) && (errCode != INIT_HELPER_CALL_ERROR)) {
            isInitSuccess = true;
        } else {
            isInitSuccess = false;
        }
    }

    private void initOldVersion(Context context) {
        int errCode = -1;
        try {
            // Its failure is only logged, and InitSdk sits in its own try, so one error does not
            // skip the other call.
            JLibrary.InitEntry(context);
        } catch (Throwable e) {
            LogUtil.e(TAG, e.toString());
        }
        try {
            LogUtil.i(TAG, "init msa sdk");
            errCode = MdidSdkHelper.InitSdk(context, true, new IdentifierCallbackImpl());
        } catch (Throwable e) {
            LogUtil.e(TAG, e.toString());
        }
        LogUtil.i(TAG, "init msa code: " + errCode);
        if ((errCode != -1) && (errCode != INIT_ERROR_MANUFACTURER_NOSUPPORT) &&
                (errCode != INIT_ERROR_DEVICE_NOSUPPORT) &&
                (errCode != INIT_ERROR_LOAD_CONFIGFILE) && (errCode != INIT_HELPER_CALL_ERROR)) {
            isInitSuccess = true;
        } else {
            isInitSuccess = false;
        }
    }

    @Override
    public boolean isSupported() {
        boolean isSupported = false;

        // Needs both a successful init and a delivered supplier, so it is false until the listener
        // has fired.
        if (oldSupplier != null && isInitSuccess) {
            isSupported = oldSupplier.isSupported();
        } else if (newSupplier != null && isInitSuccess) {
            isSupported = newSupplier.isSupported();
        }
        return isSupported;
    }

    @Override
    public String getVAID() {
        String vaid = "";
        // An unsupported device yields an empty string, which IdentifierManager treats as no
        // answer, so it keeps its cached id.
        if (isSupported()) {
            if (oldSupplier != null) {
                vaid = oldSupplier.getVAID();
            } else if (newSupplier != null) {
                vaid = newSupplier.getVAID();
            }
        }
        return vaid;
    }

    @Override
    public String getOAID() {
        String oaid = "";
        if (isSupported()) {
            if (oldSupplier != null) {
                oaid = oldSupplier.getOAID();
            } else if (newSupplier != null) {
                oaid = newSupplier.getOAID();
            }
        }
        return oaid;
    }

    @Override
    public String getAAID() {
        String aaid = "";
        if (isSupported()) {
            if (oldSupplier != null) {
                aaid = oldSupplier.getAAID();
            } else if (newSupplier != null) {
                aaid = newSupplier.getAAID();
            }
        }
        return aaid;
    }

    // 不支持获取guid
    @Override
    public String getGUID() {
        return null;
    }

    class IdentifierCallbackImpl implements IIdentifierListener {
        public void OnSupport(boolean isSupport, IdSupplier _supplier) {
            // A replaced supplier is shut down first, so only the latest stays open; a second
            // delivery of the same object is not shut down.
            if (oldSupplier != null && oldSupplier != _supplier) {
                oldSupplier.shutDown();
            }
            oldSupplier = _supplier;

        }
    }

    class NewIdentifierCallbackImpl implements com.bun.miitmdid.interfaces.IIdentifierListener {
        public void OnSupport(boolean isSupport, com.bun.miitmdid.interfaces.IdSupplier _supplier) {
            // The getters read this only when oldSupplier is null.
            newSupplier = _supplier;
        }
    }
}
