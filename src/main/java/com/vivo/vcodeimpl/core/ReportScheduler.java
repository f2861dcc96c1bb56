/*
 * Times report passes for the event store: a per-module delayed report armed when events arrive, a
 * background report 30 seconds after resume, a one-off report after init, and a report after
 * switching to wifi. All runnables run on a Handler bound to ThreadPoolHelper's looper and end in
 * EventDispatcher.reportModule. A static map tracks at most one DelayRunnable per module, with a
 * lock around check-and-replace. ReportRunner passes clear that map and report every registered,
 * configured, non-forbidden module.
 */
package com.vivo.vcodeimpl.core;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.log.ReportLog;
import com.vivo.vcodeimpl.network.NetworkListener;
import com.vivo.vcodeimpl.network.NetworkListenerRegistry;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

class ReportScheduler implements NetworkListener {
    private static final String TAG = RuleUtil.genTag(ReportScheduler.class);
    /**
     * Random 20,000 to 199,999 ms, fixed once per process when the class loads; inner test mode
     * uses 10 s, and netReportDelay follows the same rule with its own draw.
     */
    private static final long initReportDelay = TestUtil.isInnerTestMode() ? 10 * 1000 : (new Random().nextInt(180000) + 20000);
    private static final long netReportDelay = TestUtil.isInnerTestMode() ? 10 * 1000 : (new Random().nextInt(180000) + 20000);
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Static and shared by all scheduler instances; the static ReportRunner clears it directly.
     */
    private static final Map<String, DelayRunnable> delayRunnables = new ConcurrentHashMap<>();
    /**
     * Not final because startDelayedReport swaps in a recreated handler when ThreadPoolHelper
     * reports its thread needs a restart.
     */
    private Handler handler = new Handler(ThreadPoolHelper.getInstance().getLooper());
    private final ReportRunner backgroundReporter = new ReportRunner("backgroundReporter");
    private final ReportRunner initReporter = new ReportRunner("initReporter");
    private final ReportRunner netAvailableReporter = new ReportRunner("netAvailableRepoter");

    ReportScheduler() {
        NetworkListenerRegistry.register(this);
    }

    /**
     * With unref false an armed module keeps its timer; with unref true the old runnable is
     * replaced, so each event pushes the report later. Example: module delay 5 min plus a
     * regular-report event gives 300,000 ms plus a random 0 to 599,999 ms.
     */
    private void startDelayedReport(String moduleId, String eventId, boolean unref) {
        StringBuilder log = new StringBuilder();
        try {
            lock.lock();
            if (delayRunnables.containsKey(moduleId)) {
                if (!unref) {
                    return;
                } else {
                    log.append("remove last delay runnable:").append(moduleId).append("; ");
                    handler.removeCallbacks(delayRunnables.get(moduleId));
                    delayRunnables.remove(moduleId);
                }
            }
            ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
            // An unref replacement has already removed the old runnable, so a null or forbidden
            // config leaves the module with no pending report.
            if (config == null || config.isForbidden()) {
                ReportLog.log(TAG, "module forbid or config empty " + moduleId);
                return;
            }

            log.append("startDelay: ").append(moduleId).append("; ");


            DelayRunnable runnable = new DelayRunnable(moduleId);
            long reportDelayTime = 0;
            if (eventId != null) {
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(eventId);
                if (eventConfig != null && eventConfig.getRegularReportTime() > 0) {
                    reportDelayTime = new Random().nextInt(10 * 60 * 1000);
                }
            }
            reportDelayTime += config.getModule().getDelayTime() * 60000L;
            log.append(" report delay time = ").append(reportDelayTime).append("; ");
            ReportLog.logDetail(TAG, log.toString());
            // Recorded while the lock is held so a concurrent call sees the module as armed.
            delayRunnables.put(moduleId, runnable);
            if (ThreadPoolHelper.getInstance().needsRestart(handler)) {
                handler = ThreadPoolHelper.getInstance().recreateHandler(handler);
            }
            handler.postDelayed(runnable, reportDelayTime);

        } catch (Exception e) {
            LogUtil.e(TAG, "startDelay is error", e);
        } finally {
            lock.unlock();
        }
    }

    public void cancelBackgroundReport() {
        handler.removeCallbacks(backgroundReporter);
    }

    public void startBackgroundReport() {
        long rightReportDelay = 30 * 1000;
        handler.postDelayed(backgroundReporter, rightReportDelay);
    }

    public void cancelDelayedReport(String moduleId) {
        try {
            lock.lock();
            if (delayRunnables.containsKey(moduleId)) {
                handler.removeCallbacks(delayRunnables.get(moduleId));
                delayRunnables.remove(moduleId);
            }
        } finally {
            lock.unlock();
        }
    }

    public void startInitReport() {
        handler.postDelayed(initReporter, initReportDelay);
        LogUtil.d(TAG, "onInit Re-report after " + initReportDelay + " millisecond later will report");
    }

    @Override
    public void onNetworkChanged(@NonNull Bundle extras) {
        // Removing before posting keeps a single pending wifi report and restarts its delay on
        // each change to wifi.
        int connectionType = extras.getInt("network_type");
        // 1 means wifi
        if (connectionType == 1) {
            handler.removeCallbacks(netAvailableReporter);
            handler.postDelayed(netAvailableReporter, netReportDelay);
            LogUtil.i(TAG, "on connectivity changed to wifi. " + netReportDelay + " millisecond later will report");
        }
    }

    public void scheduleReport(String moduleId, String eventId, boolean unref) {
        startDelayedReport(moduleId, eventId, unref);
    }

    public void cancelAllReports() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private static class ReportRunner implements Runnable {
        private String name;

        private ReportRunner(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "ReportRunner start " + name);
            // Clearing the map lets the next scheduleReport arm a fresh runnable for any module
            // even with unref false.
            delayRunnables.clear();

            List<String> moduleList = ModuleIdManager.getRegisteredModuleIds();
            if (moduleList == null) {
                return;
            }
            // Only the init pass uploads pending data, and only after the move to the encrypted
            // store.
            if ("initReporter".equals(name) && SystemUtil.isMoveToSec()) {
                LogUtil.d(TAG, "schedule move task！");
                EventDispatcher.getInstance().uploadPendingData();
            }
            for (String moduleId : moduleList) {
                ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
                // Empty ids and modules with no config or marked forbidden are skipped, matching
                // startDelayedReport.
                if (TextUtils.isEmpty(moduleId) || config == null || config.isForbidden()) {
                    continue;
                }
                LogUtil.d(TAG, "schedule " + moduleId + " task！");
                EventDispatcher.getInstance().reportModule(moduleId);
            }
        }

    }

    private static class DelayRunnable implements Runnable {
        private String moduleId;

        private DelayRunnable(String moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "DelayRunnable running");
            // Reports only the module it was built for; its map entry stays until it is replaced,
            // cancelled or cleared by a ReportRunner.
            EventDispatcher.getInstance().reportModule(moduleId);
        }
    }
}
