package com.vivo.vipc.databus.request;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.HashMap;

/**
 * 在监听到新的请求时，自动寻找处理请求的方法
 */
public class ServerProxy extends ContentObserver implements Bus {

    private static final String TAG = "ServerProxy";
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    @NonNull
    String mSchema;
    @NonNull
    Server mServer;
    @NonNull
    String mStorageKey;
    @NonNull
    private Uri serverUri;
    private String mTargetAuthority;

    /**
     * No Handler is given, so onChange is not posted to a Looper.
     */
    private ServerProxy(Server server) {
        super(null);
        mServer = server;
        mSchema = server.getSchema();
        BusUtil.checkString(mSchema, "the schema of server can not be null");
        mStorageKey = server.getStorage();
        BusUtil.checkString(mStorageKey, "the storage of server can not be null");
        String contentProviderPkgName = server.getContentProviderPkgName();
        BusUtil.checkString(contentProviderPkgName, "contentProviderPkgName can not be null");
        // The authority is the package name plus ".vipc", so "com.example.app" gives
        // "com.example.app.vipc".
        mTargetAuthority = contentProviderPkgName + ".vipc";
        serverUri = BusUtil.build(mTargetAuthority, mSchema, "data_bus_server").build();
        // Only the server URI is registered, with code 1. onChange drops any other URI as
        // NO_MATCH.
        mMatcher.addURI(serverUri.getAuthority(), serverUri.getPath(), 1);
        LogUtils.d(TAG, "init--serverUri=" + serverUri);
    }

    public static ServerProxy create(@NonNull Server server) {
        BusUtil.checkNull(server, "server can not be null");
        return new ServerProxy(server);
    }

    /**
     * Any "version" header other than "bus/1.0.0" is answered with error -4 and never reaches the
     * server.
     */
    final Response proceed(Param param) {
        Response response;
        String version = param.getHeaders().get("version");
        if (!TextUtils.equals(version, "bus/1.0.0")) {
            String message = "Version incompatible : clientVersion=" + version + ",serverVersion=bus/1.0.0";
            LogUtils.e(TAG, "process---" + message);
            response = Response.obtainError(-4, message);
        } else {
            response = mServer.process(param);
            BusUtil.checkNull(response, "the schema:" + mSchema + " of Server's method process can not return a null response");
            param.recycle();
        }
        return response;
    }

    public final void notifyData(@NonNull Response response) {
        // 主动发布事件
        String schema = this.mSchema;
        // The payload is stored before clients are notified, because they read storage when the
        // notification arrives. A missing storage or a failed put reports -7 and sends no
        // notification.
        byte[] data = ParcelHelp.parcelData(response);
        // Each publish gets a fresh sign, used as both sign and keyword, so every notification
        // points at its own storage entry.
        String sign = BusUtil.getRandomStr(schema);

        String authority = serverUri.getAuthority();
        Storage storage = BusConfig.getStorage(mStorageKey);
        if (null == storage) {
            String message = "notifyData--Schema=" + mSchema + ", storage= " + mStorageKey + ", key=" + mStorageKey + " not found";
            LogUtils.e(TAG, message);
            mServer.onError(-7, message);
            return;
        }

        boolean result = storage.put(authority, schema, sign, data);
        String message = "notifyData--Schema=" + mSchema + ", Storage=" + mStorageKey + ", result=" + result;
        LogUtils.d(TAG, message);
        if (!result) {
            mServer.onError(-7, message);
            return;
        }

        Uri uri = buildClientUri(schema, sign, sign, authority, "NOTIFY_DATA");
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
    }

    /**
     * Notifies without a payload. Nothing is written to storage; clients only learn that the
     * schema changed.
     */
    public final void notifyChange() {
        // 主动发布事件
        String schema = this.mSchema;
        String sign = BusUtil.getRandomStr(schema);

        String authority = serverUri.getAuthority();
        Uri uri = buildClientUri(schema, sign, sign, authority, "NOTIFY_ONLY");
        BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
    }


    /**
     * Sign and keyword travel separately. In a reply, sign is the requester's sign and keyword
     * locates the stored reply.
     */
    final Uri buildClientUri(String schema, String sign, String keyword, String authority, String action) {
        return BusUtil.build(authority, schema, "data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", action)
                .appendQueryParameter("storage", mStorageKey)
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("sign", sign)
                .build();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange---uri=" + uri);
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return;
        }
        String authority = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String sign = uri.getQueryParameter("sign");
        String storage = uri.getQueryParameter("storage");
        String keyword = uri.getQueryParameter("keyword");

        LogUtils.d(TAG, "onChange---authority:" + authority + ",schema:" + schema + ",fromSign:" + sign + ",keyword:" + keyword + ",storage:" + storage);

        // A request must carry schema, sign and storage, or it is dropped. A missing keyword falls
        // back to the sign.
        if (TextUtils.isEmpty(schema)) {
            LogUtils.e(TAG, "onChange--Schema=" + mSchema + "--error schema");
            return;
        }

        if (TextUtils.isEmpty(sign)) {
            LogUtils.e(TAG, "onChange--Schema=" + mSchema + "-- error fromSign");
            return;
        }

        if (TextUtils.isEmpty(storage)) {
            LogUtils.e(TAG, "onChange--Schema=" + mSchema + "-- error storage");
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            keyword = sign;
        }
        onReceive(storage, authority, schema, sign, keyword);
    }

    /**
     * The work runs on the io scheduler, off the observer callback. The request is read from the
     * storage named in the URI, but the reply goes to this server's own storage.
     */
    public void onReceive(String storageKey, String authority, String schema, String fromSign, String targetKeyword) {
        // 业务处理、回复
        BusConfig.getScheduler().io().execute(new Runnable() {
            @Override
            public void run() {
                Param param = null;
                Bundle complexData = null;

                Storage storage = BusConfig.getStorage(storageKey);
                if (null == storage) {
                    String message = "onReceive--Schema=" + schema + " storage " + storageKey + " not found";
                    LogUtils.e(TAG, message);
                    mServer.onError(-5, message);
                    return;
                }

                // Raw bytes are tried first. The complex Bundle is taken only when there are no
                // bytes, and if both are missing the error is -5.
                byte[] resultData = storage.take(authority, schema, targetKeyword);
                LogUtils.d(TAG, "onReceive resultData=" + resultData);
                if (resultData == null) {
                    complexData = storage.takeComplex(authority, schema, targetKeyword);
                    if (null == complexData) {
                        String message = "onReceive--resultData=null&&complexData=null " + " storage=" + storageKey
                                + " authority=" + authority + " schema=" + schema + " keyword=" + targetKeyword;
                        LogUtils.e(TAG, message);
                        mServer.onError(-5, message);
                        return;
                    }
                }
                if (resultData != null) {
                    param = (Param) ParcelHelp.getParcelable(Param.class, resultData);
                }
                LogUtils.d(TAG, "onReceive param=" + param + ", complexData=" + complexData);
                // A request built from complex data has no headers. The version is filled in so
                // that proceed() accepts it.
                if (null == param && complexData != null) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("version", "bus/1.0.0");
                    param = Param.obtain(headers, null, complexData);
                }

                if (null == param) {
                    String message = "onReceive--take param error: param=null " + " authority=" + authority
                            + " schema=" + schema + " targetKeyword=" + targetKeyword;
                    LogUtils.e(TAG, message);
                    mServer.onError(-5, message);
                    return;
                }
                Response proceed = proceed(param);
                byte[] data = ParcelHelp.parcelData(proceed);

                // The reply storage is looked up by mStorageKey, not by the request's storageKey.
                // If it is absent, the error is -7.
                Storage storage1 = BusConfig.getStorage(mStorageKey);
                if (null == storage1) {
                    String message = "onReceive--Schema=" + mSchema + "--storage :" + mStorageKey + " not found";
                    LogUtils.e(TAG, message);
                    mServer.onError(-7, message);
                    return;
                }

                // fromSign 与 targetKeyword 不同时，用新的唯一 Id 作为回复的 keyword
                String replyKeyword = !TextUtils.equals(fromSign, targetKeyword) ? BusUtil.getRandomStr(schema) : fromSign;
                boolean result = storage1.put(authority, schema, replyKeyword, data);
                String message = "onReceive--Schema=" + mSchema + "--Storage=" + mStorageKey + ", result=" + result;
                LogUtils.d(TAG, message);
                if (!result) {
                    mServer.onError(-7, message);
                    return;
                }
                // fromSign lets the requester match this reply to its request, and replyKeyword
                // tells it which entry to take.
                Uri uri = buildClientUri(schema, fromSign, replyKeyword, authority, "RETURN_DATA");
                BusConfig.notifyChange(BusConfig.getApplicationContext(), uri);
            }
        });
    }

    /**
     * Observation starts only if the provider with mTargetAuthority exists.
     */
    public final boolean register() {
        boolean checkProviderExist = VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(),
                mTargetAuthority);
        if (!checkProviderExist) {
            LogUtils.d(TAG, "register--fail:can't not find target VipcProvider: " + mTargetAuthority);
            return false;
        }
        BusConfig.registerContentObserver(serverUri, false, this);
        LogUtils.d(TAG, "register--serverUri=" + serverUri);
        return true;
    }

    public final void unRegister() {
        BusConfig.unregisterContentObserver(this);
        LogUtils.d(TAG, "unRegister--serverUri=" + serverUri);
    }
}
