/*
 * Checks an upload's inputs, sends it as a FileUploadRequest and turns the JSON reply or error
 * into a single UploadCallback outcome.
 */
package com.vivo.vcodeimpl.upload;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.http.ResponseCallback;

import org.json.JSONObject;

public class FileUploader {

    public static void upload(String moduleId, String eventId, byte[] data, String fileName, UploadCallback callback) {
        // Without a callback, nothing is sent and no result is reported.
        if (callback == null) {
            return;
        }
        // An illegal module id, null data or a disallowed size fails with code 6 before any
        // request is made.
        if (!RuleUtil.isLegalModuleId(moduleId)
            || data == null || !RuleUtil.isLegalFileSize(data.length)) {
            callback.onFailure(6);
            return;
        }
        new FileUploadRequest(moduleId, eventId, data, fileName, new ResponseCallback<JSONObject>() {
            @Override
            public final void onSuccess(JSONObject response) {
                if (response == null) {
                    // An empty reply fails with -1 and an illegal "data" uri fails with 1. Request
                    // errors pass their own code through.
                    callback.onFailure(-1);
                    return;
                }
                // 获取返回的uri字符串
                String uri = response.optString("data");
                if (!RuleUtil.isLegalFileUri(uri)) {
                    callback.onFailure(1);
                    return;
                }
                callback.onSuccess(uri);
            }

            @Override
            public final void onError(int errorCode, String error) {
                callback.onFailure(errorCode);
            }
        }).execute();
    }
}
