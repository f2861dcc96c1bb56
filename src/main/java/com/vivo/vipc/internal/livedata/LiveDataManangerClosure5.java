package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.SystemClock;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;

class LiveDataManangerClosure5 implements Runnable {

    final LiveDataMananger manager;
    final SimpleLiveData sData;
    final Context context;
    final int encryptFlag;
    final long startTime;

    LiveDataManangerClosure5(LiveDataMananger manager, SimpleLiveData sData, Context context, int encryptFlag, long startTime) {
        this.manager = manager;
        this.sData = sData;
        this.context = context;
        this.encryptFlag = encryptFlag;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        String schema = sData.getSchema();
        int cmd = sData.getCmd();
        String pkgName = sData.getPackageName();
        String modulePath = schema + "-" + cmd;
        final Uri uri = NotificationTable.buildTabUri(pkgName);
        //先查出当前module_path 对应的_id,是否存在，存在为update，不存在为insert
        Long currentId = null;
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(uri);
            String selection = "module_path=?";
            cursor = contentProviderClient.query(uri, null, selection,
                    new String[]{modulePath},
                    null);
            if (cursor != null && cursor.moveToNext()) {
                currentId = cursor.getLong(cursor.getColumnIndex("_id"));
            } else {
                LogUtils.w("LiveDataMananger",
                        "createRfreshLiveDataDBRunnable: can not find   id = " + currentId);
            }

        } catch (DeadObjectException deadObjectException) {
            LogUtils.e("LiveDataMananger",
                    "createRfreshLiveDataDBRunnable: DeadObjectException=" + deadObjectException);
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: illegalArgumentException=" + illegalArgumentException);
        } catch (Exception e) {
            LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: error=" + e);
        } finally {
            try {
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
            } catch (Exception e) {
            }

            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        ProducerManager pManager = ProducerManager.getInstance(context);
        if (pManager != null) {
            if (sData.getStatus() == LiveData.Status.DELETE) {
                //如果当前有需要delete的数据，直接删除数据库
                if (LogUtils.enableDebugLog()) {
                    LogUtils.d("LiveDataMananger", "delete schema : " + schema + ", livedata = " + sData.toString());
                }
                if (currentId != null) {
                    sData._id = currentId;
                    if (LiveDataUtil.deleteLiveData(context, sData, true)) {
                        manager.onProduceAndNotifyP(false, "delete", sData);
                    }
                } else {
                    LogUtils.w("LiveDataMananger", "delete schema fail, no exist : " + schema + ", livedata = " + sData.toString());
                }
                return;

            } else if (currentId != null) {
                //如果当前查出来不为null,表示可以直接update数据
                if (LogUtils.enableDebugLog()) {
                    LogUtils.d("LiveDataMananger", "update schema : " + schema + ", livedata = " + sData.toString());
                }
                if (LiveDataUtil.updateLiveDataSync(pManager, context, currentId, sData)) {
                    manager.onProduceAndNotifyP(false, "update", sData);
                }

            } else {
                if (LiveDataUtil.insertLiveDataSync(pManager, context, sData, encryptFlag)) {
                    manager.onProduceAndNotifyP(false, "insert", sData);
                }
                if (LogUtils.enableDebugLog()) {
                    LogUtils.d("LiveDataMananger", "insert schema : " + schema + ", livedata = " + sData.toString());
                }

            }
        }

        long cur_sub_elapsedTime = SystemClock.elapsedRealtime() - startTime;
        LiveDataMananger.gNotifyTotalTime += cur_sub_elapsedTime;
    }
}
