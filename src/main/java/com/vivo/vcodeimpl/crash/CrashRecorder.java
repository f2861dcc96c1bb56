/*
 * Process-wide singleton that collects IKillProcess listeners and, when onKillProcess is called,
 * invokes each one in registration order so it can save its data.
 */
package com.vivo.vcodeimpl.crash;

import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程将被杀死(崩溃或应用调用onKillProcess)时，通知登记的组件保存数据
 */
public final class CrashRecorder {
    private static final String TAG = RuleUtil.genTag(CrashRecorder.class);
    /**
     * Copy-on-write, so a listener can register during a dispatch without breaking the loop over
     * the list.
     */
    private final List<IKillProcess> listeners = new CopyOnWriteArrayList<>();

    private CrashRecorder() {
    }

    private static class Holder {
        private static final CrashRecorder INSTANCE = new CrashRecorder();
    }

    public static CrashRecorder getInstance() {
        return Holder.INSTANCE;
    }

    public void register(IKillProcess listener) {
        // Null listeners and ones already in the list are ignored, so registering the same
        // listener twice still gives a single callback.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onKillProcess() {
        for (IKillProcess listener : listeners) {
            try {
                listener.onKillProcess();
            } catch (Exception e) {
                LogUtil.e(TAG, "onKillProcess error", e);
            }
        }
    }
}
