/*
 * Delivers a notification entity to another app over the VIPC data bus. The public sendCoreNt
 * overloads target the assistant package and its schema and validate the input synchronously. On a
 * validation failure the error goes to the callback on the calling thread. Valid entities are sent
 * from the bus's io executor, where a failed Response is also passed to the callback. send packs
 * the entity, caller package and flags into a Bundle and waits for a synchronous reply with a
 * fixed timeout; a successful send is only logged here.
 */
package com.vivo.assistant.vcorentsdk.transfer;

import static com.vivo.assistant.vcorentsdk.utils.Constants.JOVI_PACKAGE;
import static com.vivo.assistant.vcorentsdk.utils.Constants.KEY_DATA;
import static com.vivo.assistant.vcorentsdk.utils.Constants.KEY_PACKAGE_NAME;
import static com.vivo.assistant.vcorentsdk.utils.Constants.KEY_SYNC;
import static com.vivo.assistant.vcorentsdk.utils.Constants.KEY_VERSION_CODE;
import static com.vivo.assistant.vcorentsdk.utils.Constants.VIPC_VCORENT_SCHEMA;

import android.content.Context;
import android.os.Bundle;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.transfer.check.VCoreNtChecker;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VCoreNtSender {

    private static final String TAG = "VCoreNtSender";

    private static final long REQUEST_TIME_OUT = 1000;

    public static void sendCoreNt(final Context context, final VCoreNtVTO vto) {
        sendCoreNt(context, vto, null);
    }

    /**
     * The callback may be null, in which case results are only logged.
     */
    public static void sendCoreNt(final Context context, final VCoreNtVTO vto, final ITransferCallback.Stub callback) {
        sendCoreNt(context, vto, JOVI_PACKAGE, VIPC_VCORENT_SCHEMA, callback);
    }

    private static void sendCoreNt(final Context context, final VCoreNtVTO vto,
                                   final String targetPackageName, final String schema, final ITransferCallback.Stub callback) {

        // Null means the input passed validation.
        Response response = checkSend(context, vto, targetPackageName, schema);
        if (response != null) {
            // a null entity has no action to report
            dealResult(vto != null ? vto.getAction() : -1, response, callback);
            return;
        }

        // send waits for the reply, so it runs on the io executor rather than on the caller's
        // thread.
        BusConfig.getScheduler().io().execute(new Runnable() {
            @Override
            public void run() {
                // The entity passed validation before being queued, so vto is non-null here.
                Response response = send(false, context.getPackageName(), vto, targetPackageName, schema, callback);
                if (response.isSuccess()) {
                    LogUtils.d(TAG, "send 2 assistant success");
                } else {
                    dealResult(vto.getAction(), response, callback);
                    LogUtils.d(TAG, "send 2 assistant failed");
                }
            }
        });
    }

    static Response send(boolean sync, String packageName,
                         VCoreNtVTO vto, String targetPackageName, String schema, ITransferCallback.Stub callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SYNC, sync);
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        bundle.putInt(KEY_VERSION_CODE, 1004);
        // The callback is set on the caller's own entity before the entity is added to the bundle.
        vto.setITransferCallback(callback);
        bundle.putParcelable(KEY_DATA, vto);
        // The white list holds just the target package.
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add(targetPackageName);
        try {
            return Request.obtain(targetPackageName, schema)
                    .action(1)
                    .storage("mmkv")
                    .bundle(bundle)
                    .whiteList(whiteList)
                    .syncCall()
                    .await(REQUEST_TIME_OUT);
        } catch (Exception e) {
            // Any exception from building or awaiting the request becomes an error Response
            // carrying the exception's message, so the worker thread does not throw.
            LogUtils.e(TAG, "sendCoreNt exception: " + e);
            return Response.obtainError(e.getMessage());
        }
    }

    /**
     * Returns an error Response for the first failed check, or null when context, target, schema
     * and entity are all usable. A null entity is rejected by the checker.
     */
    private static final Response checkSend(Context context, VCoreNtVTO vto,
                                            String targetPackage, String schema) {
        if (context == null || targetPackage == null ||
                schema == null) {
            return Response.obtainError("param is null");
        }

        if (!VCoreNtChecker.isVaid(vto)) {
            return Response.obtainError("VCoreNtChecker failed");
        }

        return null;
    }

    /**
     * Exceptions thrown by the callback are logged and swallowed, so they never reach the sender's
     * thread.
     */
    static void dealResult(int action, Response response, ITransferCallback callback) {
        LogUtils.d(TAG, "dealResult response=" + response);
        if (callback != null) {
            try {
                callback.onResult(action, response);
            } catch (Exception e) {
                LogUtils.e(TAG, "dealResult failure: " + e.getMessage());
            }
        }
    }

}
