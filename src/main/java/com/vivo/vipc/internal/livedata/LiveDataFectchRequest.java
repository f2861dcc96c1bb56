/*
 * Holds one incoming fetch request: its fetchId, schema, cmd, requesting package and parameters.
 * It also measures how long the request takes. create fills the fields and replaces a null param
 * with an empty ContentValues. onBegin records the start uptime. onEnd, meant to be called once,
 * clears the package, params and schema, and adds the elapsed milliseconds to
 * LiveDataMananger.gFetchTotalTime.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.os.SystemClock;

import com.vivo.vipc.internal.utils.LogUtils;

public class LiveDataFectchRequest {

    private static final String TAG ="LiveDataFectchRequest";

    private static final int TOO_FREQUENT_SIZE = 100;

    public int cmd;
    public String fromPkgName;
    public long fetchId;
    public String schema;
    public ContentValues param;

    private long startTime = 0;
    /**
     * Volatile, and it is checked and set under this object's monitor.
     */
    private volatile boolean hasEnd = false;

    private LiveDataFectchRequest() {
    }

    public static LiveDataFectchRequest create(long fetchId,String schemal, int cmd, String fromPkg, ContentValues param) {

        LiveDataFectchRequest liveDataFectchRequest = new LiveDataFectchRequest();
        liveDataFectchRequest.schema = schemal;
        liveDataFectchRequest.fetchId = fetchId;
        liveDataFectchRequest.cmd = cmd;
        liveDataFectchRequest.fromPkgName = fromPkg;
        liveDataFectchRequest.param = param != null ? param : new ContentValues();
        return liveDataFectchRequest;
    }

    public void onBegin() {
        if (LogUtils.enableDebugLog()){
            LogUtils.d(TAG," onBegin: " + toString());
        }
        startTime = SystemClock.uptimeMillis();

    }

    /**
     * 只应调用一次；重复调用时调试模式下抛出异常，否则记录错误日志
     */
    public void onEnd() {
        // The check and the set happen under one monitor, so two concurrent onEnd calls cannot
        // both see false.
        synchronized (this){
            if (hasEnd) {
                String msg = " onEnd() must call only once!!";
                if (LogUtils.enableDebugLog()){
                    throw new RuntimeException(msg);
                }
               // Outside debug mode the call goes on after logging and adds its time again.
               LogUtils.e(TAG,msg);
            }
            hasEnd = true;
        }

        if (LogUtils.enableDebugLog()){
            LogUtils.d(TAG," onEnd: " + toString());
        }
        // The fields are cleared only after the debug log, so that log still shows them.
        fromPkgName = null;
        param = null;
        schema = null;
        // For example, onBegin at uptime 10000 and onEnd at 10250 add 250 ms.
        long costTime = SystemClock.uptimeMillis() - startTime;
        LiveDataMananger.gFetchTotalTime += costTime;
    }

    @Override
    public String toString() {
        return "LiveDataFectchRequset{" +
                "cmd=" + cmd +
                ", fromPkgName='" + fromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                '}';
    }
}
