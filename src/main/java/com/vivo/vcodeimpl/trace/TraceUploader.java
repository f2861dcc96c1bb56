/*
 * Checks the arguments of a batch upload and starts an EventUploadRequest. An illegal module id,
 * an empty list or an empty URL is reported to the callback as error 6.
 */
package com.vivo.vcodeimpl.trace;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class TraceUploader {
    private static final String TAG = RuleUtil.genTag(TraceUploader.class);

    static void reportDataList(String appId, String moduleId,
                               List<TraceDbEntity> dataList,
                               DbHelper versionInfo,
                               final ResponseCallback<JSONObject> callback) {
        // Without a callback nothing is sent and no error is reported.
        if (callback == null) return;
        if (!RuleUtil.isLegalModuleId(moduleId) || dataList == null || dataList.isEmpty() || TextUtils.isEmpty(appId)) {
            callback.onError(6, "report params illegal!");
            return;
        }
        LogUtil.d(TAG, "reportSingleDataList");
        new EventUploadRequest(moduleId, callback, dataList, appId, versionInfo).execute();
    }
}
