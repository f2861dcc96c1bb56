/*
 * Sends event files to the upload server and keeps a local backlog of the files that could not be
 * sent. An immediate event is uploaded at once through FileUploader. If its config, network rule
 * or upload fails, the event is copied into the module directory and stored as a database record.
 * reportFileData later filters a module's records by event config and network rule, and
 * uploadFileList uploads them one at a time, waiting on uploadLock until a per-file
 * DelayUploadCallback calls back. Static per-module flags in busyModules and networkRetryModules
 * gate overlapping and repeated runs.
 */
package com.vivo.vcodeimpl.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.common.ModuleFileUtils;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.sqlite.file.FileDbDao;
import com.vivo.vcodeimpl.db.record.FileDbEntity;
import com.vivo.vcodeimpl.db.record.TrackerDbSizeProvider;
import com.vivo.vcodeimpl.db.sqlcipher.file.FileDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.DebugLogger;
import com.vivo.vcodeimpl.network.NetworkListener;
import com.vivo.vcodeimpl.network.NetworkListenerRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件上传管理类
 *
 * 事件上传的相关逻辑：
 * 1、即时上报，立即上传事件文件数据
 * 2、延时上报，将事件数据存储到本地，之后再尝试上传
 *
 */
public final class EventUploadManager implements NetworkListener {
    static final String TAG = RuleUtil.genTag(EventUploadManager.class);
    private final Context context;
    private static EventUploadManager instance;

    /**
     * Per-module flag that reportFileData sets true while it works on a module and that clearBusy
     * resets. A true value makes a new reportFileData call for that module return at once.
     */
    private static final Map<String, Boolean> busyModules = new ConcurrentHashMap<>();
    /**
     * Per-module flag that makes the next non-forced reportFileData call skip once and reset it to
     * false. It is set true only for a module that already has an entry and whose query came back
     * empty. A Wi-Fi change clears the whole map.
     */
    private static final Map<String, Boolean> networkRetryModules = new ConcurrentHashMap<>();

    // 上传线程等待上传回调的锁
    private final Object uploadLock = new Object();

    /**
     * Registers with NetworkListenerRegistry so that onNetworkChanged receives network changes for
     * this singleton.
     */
    private EventUploadManager() {
        context = TrackerConfigImpl.getInstance().getContext();
        NetworkListenerRegistry.register(this);
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class. The context is
     * read from TrackerConfigImpl at that moment.
     */
    public static EventUploadManager getInstance() {
        if (instance == null) {
            synchronized (EventUploadManager.class) {
                if (instance == null) {
                    instance = new EventUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清理模块事件数据
     *
     * @param moduleId 模块ID
     */
    public final void clearModuleEvents(String moduleId) {
        TrackerDbSizeProvider.getInstance().deleteModuleData(moduleId);
    }

    /**
     * 即时上报，直接上传文件数据，失败则转为延时上报
     *
     * @param event 事件数据
     */
    public final void onImmediateEvent(final DataEvent event) {
        final String moduleId = event.getModuleId();

        // Without an event config the network type is unknown, so the event goes straight to
        // delayed storage with a retry count of 0.
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        if (eventConfig == null) {
            LogUtil.e(TAG, "data event config null. immediate -> delay");
            EventUploadManager.getInstance().saveDelayedEvent(event, false);
            return;
        }
        LogUtil.d(TAG, "onFileImmediateEvent moduleId:" + moduleId + "eventID : " + event.getEventId() + " eventType: " + eventConfig.getNetType());

        // 网络限制策略未通过，延时上报
        if (!ConfigUtils.isEventNetworkAllowed(context, moduleId, event.getEventId())) {
            LogUtil.e(TAG, "data event immediate network not ok. immediate -> delay");
            // Network-rule rejections are reported to QualityManager with code 2, and failed
            // uploads with code 1.
            QualityManager.getInstance().onUploadFailed(moduleId, 2);
            EventUploadManager.getInstance().saveDelayedEvent(event, false);
            return;
        }

        // Uploads the event's bytes under its own file name. Both failure paths below store the
        // event with uploadByDelay true, so its record starts with one retry already counted.
        FileUploader.upload(moduleId, event.getEventId(), event.getData(), event.getFileName(), new UploadCallback() {
            @Override
            public void onFailure(int errorCode) { // 上传失败，转为延时上报
                // 清除Busy状态
                clearBusy(moduleId);

                LogUtil.e(TAG, "imme file upload fail. immediate -> delay");
                EventUploadManager.getInstance().saveDelayedEvent(event, true);
                QualityManager.getInstance().onUploadFailed(moduleId, 1);
            }

            @Override
            public void onSuccess(String uri) {
                LogUtil.i(TAG, "imme file upload success ");
                // FileUploader already rejects illegal uris before onSuccess, so this check
                // repeats that guard before the uri goes into the single event.
                if (!RuleUtil.isLegalFileUri(uri)) {
                    LogUtil.e(TAG, "onUpload response uri invalid " + uri);
                    EventUploadManager.getInstance().saveDelayedEvent(event, true);
                    clearBusy(moduleId);// 清除Busy状态
                    return;
                }
                // A successful immediate event is never inserted into the database; it is reported
                // as a single event directly.
                onDelayedUploadSuccess(moduleId, event, uri);
            }
        });

    }

    /**
     * Copies the event data into the module directory and inserts a matching record. uploadByDelay
     * true sets the retry count to 1 and false sets it to 0. When storage is at its limit, the
     * event is reported as discarded with code 1 and dropped. When the copy returns an empty path,
     * nothing is recorded.
     */
    public final void saveDelayedEvent(DataEvent event, boolean uploadByDelay) {
        if (!ConfigManager2.getInstance().isMemoryAvailable()) {
            // 剩余空间已占用上限
            LogUtil.e(TAG, "sdcard no enough space");
            QualityManager.getInstance().onDiscard(event.getModuleId(), 1, event.getEventId());
            return;
        }
        // uploadFileList later finds the copy at the module directory plus this name, and
        // onDelayedUploadSuccess rebuilds the same name.
        String fileName = ModuleFileUtils.buildFileName(event.getModuleId(), event.getFileName());
        String filePath = ModuleFileUtils.copyFile(event.getModuleId(), event.getData(), fileName,event.getEventId());
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "onFileDelayEvent copy file fail.");
            return;
        }
        // 生成数据库对象，并且将字段保存到数据库中
        FileDbEntity uploadDbEntity = buildRecord(event,null,uploadByDelay?1:0,fileName);
        TrackerDbSizeProvider.getInstance().insertRecord(uploadDbEntity);
    }


    /**
     * 上报模块数据库中保存的文件事件
     *
     * @param moduleId 模块ID
     */
    public final void reportFileData(final String moduleId, boolean ignoreInterval) {
        // ignoreInterval true bypasses the retry-flag skip and the trigger-size threshold. It does
        // not bypass the busy flag or the reportable check.
        LogUtil.i(TAG, "reportFileDataFromDB moduleId: " + moduleId);
        // A pending retry flag uses up this call: the flag is reset and the run is skipped, so the
        // next non-forced call goes ahead.
        if (!ignoreInterval && MapJsonUtil.getOrDefault(networkRetryModules, moduleId, false)) {
            networkRetryModules.put(moduleId, false);
            return;
        }
        if (MapJsonUtil.getOrDefault(busyModules, moduleId, false)) {
            LogUtil.i(TAG, "reportFileDataFromDB db is busy");
            return;
        }

        final ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        // 上传策略不允许，退出上传
        if (!ConfigUtils.isModuleReportable(moduleConfig)) {
            return;
        }

        // Set before the query so that calls arriving during the upload loop return early; each
        // return below goes through clearBusy.
        busyModules.put(moduleId, true);
        // 因为上传类中会对最大重传次数进行判断，所以该处不作重传次数区分
        List<FileDbEntity> list = TrackerDbSizeProvider.getInstance().queryRecords(moduleId);
        if (list == null || list.isEmpty()) {
            LogUtil.d(TAG, "doReportFileDataFromDB db is empty");
            if (!ignoreInterval) {
                // Locked on the map so that this check-and-set does not interleave with the Wi-Fi
                // clear in onNetworkChanged.
                synchronized (networkRetryModules) {
                    if (networkRetryModules.get(moduleId) != null) {
                        networkRetryModules.put(moduleId, true);
                    }
                }
            }
            clearBusy(moduleId);
            return;
        }
        LogUtil.d(TAG, "doReportFileDataFromDB list size: " + list.size());

        // 通过上传策略检查
        List<FileDbEntity> willUploads = new ArrayList<>();
        FileDbEntity record;
        String eventId;
        ModuleConfig.EventConfig eventConfig;
        Iterator<FileDbEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            record = iterator.next();
            eventId = record.getEventId();
            eventConfig = ConfigManager2.getInstance().getEventConfig(moduleId, eventId);
            // Records of disabled or unconfigured events stay in the database untouched and are
            // just not sent this round.
            if (eventConfig == null || !eventConfig.isPostSwitchEnabled()) {
                LogUtil.i(TAG, "event config is null or no enabled, eventId: " + eventId);
                continue;
            }
            // 网络限制策略未通过，跳过
            if (!ConfigUtils.isEventNetworkAllowed(context, moduleId, eventId)) {
                QualityManager.getInstance().onUploadFailed(moduleId, 2);
                continue;
            }
            willUploads.add(record);
        }
        if (willUploads.size() == 0) {
            clearBusy(moduleId);
            return;
        }
        LogUtil.d(TAG, "forceUpload: " + ignoreInterval);
        // ignoreInterval 为 true 时不检查触发数量
        if (!ignoreInterval && willUploads.size() < (int) (moduleConfig.getModule().getTriggerSize() * 0.3)) {
            LogUtil.i(TAG, "get db list size smaller than 0.30 of trigger size!");
            clearBusy(moduleId);
            return;
        }

        // 上传File
        uploadFileList(moduleId, willUploads, moduleConfig.getModule().getMaxRetryCount());
    }

    /**
     * Resets the flag so that the next reportFileData call for this module can proceed.
     */
    private void clearBusy(String moduleId) {
        busyModules.put(moduleId, false);
    }

    // List 只属于一个模块，逐个上传文件并等待上传结果
    private void uploadFileList(String moduleId, List<FileDbEntity> list, int maxRetryCount) {
        DelayUploadCallback callback = null;
        String fileName;
        String filePath;
        File file;
        for (FileDbEntity record : list) {
            fileName = record.getFileName();
            // Files sit flat in the module directory under the record's stored name, the same path
            // that deleteLocalFile builds.
            filePath = ModuleFileUtils.getModuleDir() + "/" + fileName;
            LogUtil.d(TAG, "upload filePath = " + filePath);
            file = new File(filePath);
            // 已经上传成功
            if (!TextUtils.isEmpty(record.getUri())) {
                LogUtil.d(TAG, "has upload before, delete file! " + filePath);
                FileUtil.deleteFile(file);
                continue;
            }
            // 文件不存在
            if (!file.exists()) {
                LogUtil.d(TAG, "file no exists, filePath = " + filePath);
                // Each discard reports a module-level code (51 for a missing file, 52 for an
                // unreadable one) plus event-level code 5 with the event id.
                QualityManager.getInstance().onDiscard(moduleId, 51);
                QualityManager.getInstance().onDiscard(moduleId, 5, record.getEventId());
                // 从数据库中删除
                TrackerDbSizeProvider.getInstance().deleteRecord(record);
                continue;
            }
            if (!file.canRead()) {
                LogUtil.d(TAG,"file can no read filePath = " + filePath);
                QualityManager.getInstance().onDiscard(moduleId, 52);
                QualityManager.getInstance().onDiscard(moduleId, 5, record.getEventId());
                // 从数据库删除数据
                TrackerDbSizeProvider.getInstance().deleteRecord(record);
                continue;
            }

            // 文件重试超过最大次数
            if (record.getRetryCount() > maxRetryCount) {
                LogUtil.i(TAG, "file upload too many retries = " + record.getRetryCount());
                QualityManager.getInstance().onDiscard(moduleId, 6, record.getEventId());
                FileUtil.deleteFile(file);
                TrackerDbSizeProvider.getInstance().deleteRecord(record);
                continue;
            }

            byte[] data = FileUtil.readFileData(file);
            if (data == null) {
                LogUtil.i(TAG, "readFileData null, skip!");
                continue;
            }
            // 每个文件使用独立回调，避免超时后的迟到回调作用到后续记录
            callback = new DelayUploadCallback(record);
            // 上传后阻塞等待，直到onSuccess或者onFailure通知
            FileUploader.upload(moduleId, record.getEventId(), data, ModuleFileUtils.getFileName(record.getFileName()), callback);
            // The callback's notifyAll ends the wait early. After 16 seconds the loop moves on
            // anyway, and a late callback still updates only its own record.
            try {
                synchronized (uploadLock) {
                    // 超过16s直接返回
                    uploadLock.wait(16 * 1000);
                }
            } catch (Exception exception) {
                LogUtil.w(TAG, "wait error " + exception.getMessage());
            }
        }
        // Cleared only after every record has been handled or its wait has timed out.
        clearBusy(moduleId);
    }


    @Override
    public final void onNetworkChanged(@NonNull Bundle bundle) {
        // Only a switch to Wi-Fi matters here: it clears every retry flag, so the next
        // reportFileData call for each module runs normally.
        switch (bundle.getInt("network_type")) {
            case ConnectivityManager.TYPE_WIFI:
                synchronized (networkRetryModules) {
                    networkRetryModules.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes an immediate upload: it builds a record with the uri and zero retries, reports it
     * as a single event and clears busy. Nothing is inserted into the database.
     */
    private void onDelayedUploadSuccess(String moduleId, @NonNull DataEvent event, @NonNull String uri) {
        // 上传成功，单做成单事件上报
        FileDbEntity uploadDbEntity = buildRecord(event, uri, 0, ModuleFileUtils.buildFileName(event.getModuleId(), event.getFileName()));
        reportSingleEvent(uploadDbEntity);

        QualityManager.getInstance().onUploadSuccess(moduleId, 1, new String[]{event.getEventId()});

        clearBusy(moduleId);
    }

    // 本地删除文件并上传单事件
    private void onRecordUploadSuccess(String moduleId, @NonNull FileDbEntity record) {
        // 删除本地日志文件
        deleteLocalFile(record);

        // The local copy is deleted before success is reported. The database record is removed
        // last, after the single event has been handed to TrackerImpl.
        QualityManager.getInstance().onUploadSuccess(moduleId, 1, new String[]{record.getEventId()});

        // 单事件上报
        reportSingleEvent(record);

        // 从数据库删除日志记录
        TrackerDbSizeProvider.getInstance().deleteRecord(record);
    }

    /**
     * Builds the same module-directory path as uploadFileList and deletes the file there.
     */
    private void deleteLocalFile(FileDbEntity record) {
        String fileName = record.getFileName();
        String filePath = ModuleFileUtils.getModuleDir() + "/" + fileName;
        LogUtil.d(TAG, "deleteFile filePath = " + filePath);
        FileUtil.deleteFile(new File(filePath));
    }

    // 上传成功之后，再按照之前逻辑做单事件的上报
    private void reportSingleEvent(FileDbEntity record) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "report single id = " + record.getId() + ", uri = " + record.getUri());
        }
        // When the record already has a params map, the extra keys are added to that map itself; a
        // fresh map is used only when the record has none.
        Map<String, String> params = record.getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // __vcode_fid carries the record's id and uriId carries the server uri, so the single
        // event refers to the uploaded file.
        params.put("__vcode_fid", String.valueOf(record.getId()));
        params.put("uriId", record.getUri());

        // Uses the record's start time, so the single event is dated by the original event and not
        // by the upload.
        SingleEvent event = new SingleEvent(record.getModuleId(), record.getEventId(), record.getStartTime(), 0L, params);
        TrackerImpl.getInstance().onSingleEvent(event);
    }

    @NonNull
    private FileDbEntity buildRecord(@NonNull DataEvent event, String uri, int retryCount , String fileName) {
        FileDbEntity uploadDbEntity = new FileDbEntity();
        uploadDbEntity.setModuleId(event.getModuleId());
        uploadDbEntity.setFileName(fileName);
        uploadDbEntity.setEventId(event.getEventId());
        uploadDbEntity.setStartTime(event.getStartTime());
        uploadDbEntity.setUri(uri);
        uploadDbEntity.setRetryCount(retryCount);

        Map<String, String> params = event.getParams();
        uploadDbEntity.setParams(params);
        // 随机延时支持参数传入和服务端配置
        int randomDelay = 0;
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        // 外部配置，在参数中添加
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                String time = params.get("_vcode_regular_report");
                randomDelay = Integer.parseInt(time);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
            }
        }
        // 服务端配置优先级最高，延时限制在 0-12 小时
        if (eventConfig != null && eventConfig.getRandomDelay() > 0) {
            randomDelay = eventConfig.getRandomDelay();
        }
        // Clamped to 0..12 hours, so a param of 30 becomes 12 and -5 becomes 0.
        if (randomDelay < 0) {
            randomDelay = 0;
        } else if (randomDelay > 12) {
            randomDelay = 12;
        }
        if (randomDelay > 0) {
            // Turns the hours into a random number of milliseconds below that limit. For example,
            // 2 hours gives nextInt(7,200,000). The largest case, 12 hours, is 43,200,000, which
            // fits in an int.
            int delay = new Random().nextInt(randomDelay * 60 * 60 * 1000);
            randomDelay = delay;
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + randomDelay);
        // The stored value is 0 when no delay applies, and otherwise a count of milliseconds.
        uploadDbEntity.setDelayTime(randomDelay);
        return uploadDbEntity;
    }


    /**
     * 把非加密存储的事件文件数据和数据表迁移到加密空间
     *
     * 原库中的数据按模块分页写入加密库
     */
    public final synchronized void moveDataToEncryptedDb() {

        // Copies every registered module's rows from the plain database into the SQLCipher one,
        // inside one transaction on each, so either all modules move or none do. The method is
        // synchronized on the instance, so two calls never overlap.
        List<String> moduleIds = ModuleIdManager.getRegisteredModuleIds();
        if (moduleIds == null || moduleIds.size() == 0) {
            DebugLogger.debug(TAG, " module is empty ,move end");
            return;
        }
        String moduleId = null;
        boolean moved = false;
        SQLiteDatabase copyDatabase = null;
        net.sqlcipher.database.SQLiteDatabase database = null;
        try {
            // copyDatabase is the plain source and database is the encrypted target. If either one
            // is null, nothing is copied.
            copyDatabase = FileDbDao.getInstance().getDatabase();
            database = FileDao.getInstance().getDatabase();
            if (copyDatabase == null || database == null) {
                return;
            }
            copyDatabase.beginTransaction();
            database.beginTransaction();
            for (String module : moduleIds) {
                moduleId = module;
                int allCount = FileDbDao.getInstance().getTableCount(moduleId);
                if (allCount == 0) {
                    DebugLogger.debug(TAG, " module " + moduleId + " count is empty");
                    continue;
                }

                int offset = 0;
                int querySize = 200;

                while (true) {
                    // Reads pages of 200 rows. A module with 450 rows reads offsets 0, 200 and
                    // 400, and allCount falls to 250, 50 and then 0, which stops the loop.
                    List<FileDbEntity> entityList = FileDbDao.getInstance().queryEntitiesPage(copyDatabase, moduleId, offset, querySize);
                    if (entityList == null || entityList.size() == 0) {
                        LogUtil.i(TAG, " data " + moduleId + " count is empty ");
                        break;
                    }

                    int insertCount = FileDao.getInstance().insertBatch(database, moduleId, entityList);
                    if (insertCount <= 0) {
                        LogUtil.e(TAG, " insert " + moduleId + " fail ");
                        // Throwing here skips setTransactionSuccessful, so ending both
                        // transactions in finally rolls back every insert made so far.
                        throw new IllegalStateException(" insert " + moduleId + " fail ");
                    }
                    offset += querySize;
                    allCount -= entityList.size();
                    DebugLogger.debug(TAG, "insert " + moduleId + " is " + insertCount + " count is " + allCount);
                    if (allCount <= 0) {
                        break;
                    }
                }
            }
            copyDatabase.setTransactionSuccessful();
            database.setTransactionSuccessful();
            moved = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "move db error", e);
            // moduleId is the module that was being moved when the error happened, or null if it
            // happened before the loop.
            QualityManager.getInstance().onDiscard(moduleId, 3);
        } finally {
            // Ending an unmarked transaction rolls it back. The plain database is then closed, and
            // it is deleted only after a full successful move.
            if (copyDatabase != null && copyDatabase.isOpen()) {
                if (copyDatabase.inTransaction()) {
                    copyDatabase.endTransaction();
                }
                IoUtil.closeQuietly(copyDatabase);
                if (moved) {
                    FileDbDao.getInstance().deleteDatabase();
                }
            }
            // Ends the encrypted transaction, which commits only if setTransactionSuccessful was
            // reached.
            if (database != null && database.isOpen()) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        }
    }


    /**
     * Per-record callback for uploadFileList. Each outcome ends with notifyAll on uploadLock in a
     * finally block, so the waiting loop is released even if the database update throws.
     */
    private class DelayUploadCallback implements UploadCallback {
        private FileDbEntity record;

        private DelayUploadCallback(FileDbEntity record) {
            this.record = record;
        }

        private void setRecord(FileDbEntity record) {
            this.record = record;
        }

        @Override
        public void onFailure(int errorCode) {
            LogUtil.i(TAG, "delay file upload fail error code = " + errorCode);
            try {
                // 失败，更新数据库中的重试次数
                record.setRetryCount(record.getRetryCount() + 1);
                TrackerDbSizeProvider.getInstance().updateRecord(record);

                QualityManager.getInstance().onUploadFailed(record.getModuleId(), 1);
            } finally {
                try {
                    synchronized (uploadLock) {
                        uploadLock.notifyAll();
                    }
                } catch (Exception exception) {
                    LogUtil.w(TAG, "notify error " + exception.getMessage());
                }
            }
        }

        @Override
        public void onSuccess(String uri) {
            LogUtil.i(TAG, "delay file upload success ");
            try {
                // An illegal uri counts as a failed attempt, just as onFailure does.
                if (!RuleUtil.isLegalFileUri(uri)) {
                    LogUtil.e(TAG, "onUpload response uri invalid " + uri);
                    record.setRetryCount(record.getRetryCount() + 1);
                    TrackerDbSizeProvider.getInstance().updateRecord(record);

                    QualityManager.getInstance().onUploadFailed(record.getModuleId(), 1);
                    return;
                }
                // The uri is set before onRecordUploadSuccess so that the single event carries it.
                record.setUri(uri);

                onRecordUploadSuccess(record.getModuleId(), record);
            } finally {
                try {
                    synchronized (uploadLock) {
                        uploadLock.notifyAll();
                    }
                } catch (Exception exception) {
                    LogUtil.w(TAG, "notify error " + exception.getMessage());
                }
            }
        }
    } // End: DelayUploadCallback class

}
