/*
 * Routes tracker work onto VCodeThreadPool: single events go to UploadManager, trace events to
 * TraceReporter and data events to EventUploadManager. Each event is either saved for later
 * (delay) or uploaded now (immediate). It can also push everything stored for one module and move
 * leftover rows out of older database files. Most paths queue a Runnable and return at once, while
 * the single and trace immediate paths check the current thread's name to decide whether to run
 * inline.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.db.sqlite.file.FileDbDao;
import com.vivo.vcodeimpl.db.single.SingleEventDbManager;
import com.vivo.vcodeimpl.db.trace.TraceEventStore;
import com.vivo.vcodeimpl.log.DebugLogger;
import com.vivo.vcodeimpl.upload.EventUploadManager;
import com.vivo.vcodeimpl.single.UploadManager;
import com.vivo.vcodeimpl.trace.TraceReporter;

/**
 * 事件分发
 */
public final class EventDispatcher {

    final static String TAG = RuleUtil.genTag(EventDispatcher.class);

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Class initialization of Holder creates the single instance lazily and only once, even when
     * the first calls are concurrent.
     */
    private static class Holder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();
    }

    /**
     * The cache reset runs at once on the calling thread, so it happens even when reportModule
     * returns early without network, and usually before the queued upload starts.
     */
    final void uploadCurrentModule() {
        String moduleId = ModuleIdManager.getSelfModuleId();
        reportModule(moduleId);
        TraceReporter.getInstance().resetEventCache(moduleId);
    }

    final void reportModule(final String moduleId) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        // Connectivity is checked once, on the caller; when it is down nothing is queued, and a
        // later call must retry.
        boolean isNetAvailable = NetworkUtils.isAvailable(context);
        if (!isNetAvailable) {
            LogUtil.i(TAG, "network unavailable! do not upload!");
            return;
        }

        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "start report " + moduleId);
                // All three uploads run in order inside one pool task: single events, then file
                // data, then stored trace rows.
                UploadManager.getInstance().uploadModule(moduleId, true);
                EventUploadManager.getInstance().reportFileData(moduleId, true);
                TraceReporter.getInstance().uploadTraceFromDb(moduleId, true);
            }
        });
    }

    /**
     * The three checks below are independent: a null or absent database file skips only that step,
     * and all steps run in order in one pool task.
     */
    final void uploadPendingData() {
        VCodeThreadPool.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // 单条事件待迁移数据
                if (SingleEventDbManager.getInstance().getDatabaseFile() != null
                        && SingleEventDbManager.getInstance().getDatabaseFile().exists()
                ) {
                    UploadManager.getInstance().uploadFromDb();
                }

                // trace待迁移数据
                if (TraceEventStore.getInstance().getDatabaseFile() != null
                        && TraceEventStore.getInstance().getDatabaseFile().exists()
                ) {
                    TraceReporter.getInstance().migrateDatabase();
                }

                // file待迁移数据
                if (FileDbDao.getInstance().getDatabaseFile() != null
                        && FileDbDao.getInstance().getDatabaseFile().exists()
                ) {
                    EventUploadManager.getInstance().moveDataToEncryptedDb();
                }
            }
        });
    }

    /**
     * The event must be non-null, because its ids are read for the log message before anything is
     * queued.
     */
    final void dispatchSingleDelayEvent(final SingleEvent event) {
        DebugLogger.debug(TAG, "doSingleDelayEvent: moduleId = " + event.getModuleId() + "-" + event.getEventId());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance().saveSingleEvent(event);
            }
        });
    }

    final void dispatchSingleImmediateEvent(final SingleEvent event) {
        DebugLogger.debug(TAG, "onSingleImmediateEvent: moduleId = " + event.getModuleId() + ", " + event.getEventId()
                + "------"+ Thread.currentThread().getName());

        // Only a TrackerCore thread hands the upload to the pool; any other caller, pool threads
        // included, runs uploadSingleEvent inline and waits for it.
        if (Thread.currentThread().getName().startsWith("TrackerCore")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    UploadManager.getInstance().uploadSingleEvent(event);
                }
            });
        } else {
            UploadManager.getInstance().uploadSingleEvent(event);
        }
    }

    final void dispatchTraceDelayEvent(final TraceDbEntity traceEntity) {
        DebugLogger.debug(TAG, "onTraceDelayEvent eventId: " + traceEntity.getEventId());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TraceReporter.getInstance().saveEvent(traceEntity);
            }
        });
    }

    final void dispatchTraceImmediateEvent(final TraceDbEntity traceEntity) {
        DebugLogger.debug(TAG, "onTraceImmediateEvent eventId: " + traceEntity.getEventId());
        String threadName = Thread.currentThread().getName();
        // PoolThreadFactory names pool threads VCodeThreadPool#n, so a call already on the pool
        // uploads inline rather than queuing another task.
        if (threadName.startsWith("VCodeThreadPool")) {
            TraceReporter.getInstance().uploadImmediately(traceEntity);
        } else {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    TraceReporter.getInstance().uploadImmediately(traceEntity);
                }
            });
        }
    }

    final void dispatchFileDelayEvent(final DataEvent event) {
        DebugLogger.debug(TAG, "onFileDelayEvent: eventId = " + event.getModuleId() + "-" + event.getEventId());

        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EventUploadManager.getInstance().saveDelayedEvent(event, false);
            }
        });
    }

    /**
     * This immediate path always queues, whatever thread calls it.
     */
    final void dispatchFileImmediateEvent(final DataEvent event) {
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EventUploadManager.getInstance().onImmediateEvent(event);
            }
        });
    }
}
