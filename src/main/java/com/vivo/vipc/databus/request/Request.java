package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Builder for one bus call. Start with obtain(), chain the setters, then create the call object,
 * which reads this request's fields.
 */
public class Request {

    private String contentProviderPkgName;
    private String schema;
    /**
     * These defaults match what pure() restores, so a recycled request starts in the same state as
     * a new one.
     */
    private String storage = BusConfig.getDefaultStorageKey();
    private ArrayList whitelist = null;
    private int action = Action.REQUEST_ONLY;
    private Body body;
    private Bundle bundle;

    private CallListener iCallListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int REQUEST_ONLY = 1;
        int LISTEN_ONLY = 2;
        int REQUEST_AND_LISTEN = 3;
    }

    private Request(String contentProviderPkgName, String schema) {
        this.contentProviderPkgName = contentProviderPkgName;
        this.schema = schema;
    }

    /**
     * This is the only way in, because the constructor is private. Both strings go through
     * BusUtil.checkString before construction.
     */
    public static Request obtain(@NonNull String contentProviderPkgName, @NonNull String schema) {
        BusUtil.checkString(contentProviderPkgName, "contentProviderPkgName can not be null");
        BusUtil.checkString(schema, "schema can not be null");
        return new Request(contentProviderPkgName, schema);
    }

    /**
     * Resets every field except iCallListener to its initial value, or to null for the package
     * name and schema.
     */
    private void pure() {
        this.contentProviderPkgName = null;
        this.schema = null;

        this.storage = BusConfig.getDefaultStorageKey();
        this.whitelist = null;
        this.action = Action.REQUEST_ONLY;
        this.body = null;
        this.bundle = null;
    }

    public Request whiteList(ArrayList list) {
        this.whitelist = list;
        return this;
    }

    public Request storage(String storage) {
        BusUtil.checkString(storage, "storage can not be null");
        this.storage = storage;
        return this;
    }

    public Request action(@Action int action) {
        this.action = action;
        return this;
    }

    public AsyncCall asyncCall() {
        return new AsyncCallImp(this);
    }

    public AsyncCallTimeoutExt timeoutAsyncCall() {
        // Only REQUEST_ONLY (1) gets past this check. LISTEN_ONLY (2) and REQUEST_AND_LISTEN (3)
        // are both greater and throw.
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("timeoutAsyncCall can not be Action.REQUEST_ONLY or Action.REQUEST_AND_LISTEN");
        }
        return new AsyncCallTimeoutExt(new AsyncCallImp(this));
    }

    public SyncCall syncCall() {
        // Same action check as timeoutAsyncCall(). The blocking wrapper is built on top of
        // asyncCall().
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("syncCall can not be Action.REQUEST_ONLY or Action.REQUEST_AND_LISTEN");
        }
        return new SyncCallImp(asyncCall());
    }

    /**
     * A null body is ignored and keeps any body set earlier. bundle(null), by contrast, clears the
     * bundle.
     */
    public Request body(@Nullable Body body) {
        if (body != null) {
            this.body = body;
        }
        return this;
    }

    /**
     * Wraps the string in a StringBody. A null string is ignored in the same way as a null body.
     */
    public Request body(@Nullable String str) {
        if (str != null) {
            this.body = StringBody.create(str);
        }
        return this;
    }

    public Request bundle(@Nullable Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Request onCallListener(CallListener iCallbackListener) {
        this.iCallListener = iCallbackListener;
        return this;
    }

    public CallListener getCallListener() {
        return this.iCallListener;
    }

    @NonNull
    String getContentProviderPkgName() {
        if (TextUtils.isEmpty(contentProviderPkgName)) {
            return contentProviderPkgName;
        }
        return contentProviderPkgName;
    }

    @NonNull
    String getSchema() {
        return schema;
    }

    ArrayList getWhiteList() {
        return whitelist;
    }

    String getStorage() {
        return storage;
    }

    @NonNull
    int getAction() {
        return action;
    }

    void recycle() {
        pure();
    }


    public Body getBody() {
        return this.body;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
