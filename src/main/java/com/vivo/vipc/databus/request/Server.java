package com.vivo.vipc.databus.request;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.IOnError;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * Base class for the handler of one schema. The constructor builds the proxy, and the proxy calls
 * getSchema(), getStorage() and getContentProviderPkgName() at that point. So overrides run before
 * the subclass's own fields are assigned.
 */
public abstract class Server implements IOnError {

    private static final String TAG = "Server";

    private ServerProxy mProxy;

    public Server() {
        mProxy = ServerProxy.create(this);
    }

    @NonNull
    public abstract String getSchema();

    @NonNull
    public String getStorage() {
        return BusConfig.getDefaultStorageKey();
    }

    public String getContentProviderPkgName() {
        return BusUtil.pkgName();
    }

    /**
     * Must not return null. The proxy passes the result to checkNull.
     */
    @NonNull
    public abstract Response process(Param param);

    /**
     * Returns false if the target provider is not found. In that case nothing is observed and no
     * requests arrive.
     */
    @CheckResult
    public final boolean register() {
        return mProxy.register();
    }

    public final void unRegister() {
        mProxy.unRegister();
    }

    public final void notifyChange() {
        mProxy.notifyChange();
    }

    public final void notifyData(@NonNull Response response) {
        BusUtil.checkNull(response, "response can not be null");
        mProxy.notifyData(response);
    }

    @Override
    public void onError(int errorCode, String error) {
        LogUtils.e(TAG, "onError--code=" + errorCode + " msg=" + error);
    }

}
