/*
 * Tracks whether monitored views are attached, visible and mostly visible, and reports each change
 * to a single listener. All map access and checks run on the main looper: addMonitor and
 * setViewExposureListener post their work there, and check throws on any other thread. A check
 * runs only when no next check is pending. It compares each view's fresh status with the stored
 * one and drops views that are no longer attached. While any view remains, it reschedules itself
 * every 500 to 599 ms. Nothing is checked until a listener is set.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.vipc.internal.consumer.NuwaApiManager;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class ViewExposureManager {
    private static final String TAG = "ViewExposureManager";
    private static final long INTERVAL_TIME = 500;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ViewExposureManager mInstance = null;
    /**
     * Keyed by the caller's object, which is what the listener receives back; only touched on the
     * main thread.
     */
    HashMap<Object, ViewItem> mViewList = new HashMap<>();
    /**
     * Non-null while a delayed check is posted; it gates check so that only one polling chain
     * runs.
     */
    Runnable mNextChecRunnable;
    private ViewExposureListener viewExposureListener;
    /**
     * Reused scratch rect, shared across checks, which all run on the main thread.
     */
    private Rect mVisibleRect = new Rect();
    private Handler mHander = new Handler(Looper.getMainLooper());
    /**
     * Adds up to 99 ms of jitter to each check interval.
     */
    private Random mRandom = new Random(System.currentTimeMillis());

    private ViewExposureManager() {

    }

    public static ViewExposureManager getInstance() {
        if (mInstance == null) {
            synchronized (NuwaApiManager.class) {
                if (mInstance == null) {
                    mInstance = new ViewExposureManager();
                }
            }
        }
        return mInstance;
    }

    public ViewExposureListener getViewExposureListener() {
        return viewExposureListener;
    }


    /**
     * Re-adding a key keeps its last status and only swaps the view, which is held weakly so
     * monitoring does not keep it alive. A new key starts with all flags false, so its first check
     * reports a change once the view is attached. Polling starts if no check is pending.
     */
    public void addMonitor(Object obj, View view) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                ViewItem item = mViewList.get(obj);
                if (item == null) {
                    item = new ViewItem();
                    item.status = new ViewStatus();
                }
                item.mView = new WeakReference<View>(view);
                mViewList.put(obj, item);
                LogUtils.d(TAG, "addMonitor");
                if (mNextChecRunnable == null) {
                    check();
                }
            }
        });
    }

    /**
     * Builds a fresh status; a null or collected view stays all false, which drops it on that
     * pass. mostlyShow needs more than half the view's area visible. For example, a 100x100 view
     * with a 100x60 visible rect gives 6000 > 5000, while a 100x50 rect gives 5000 and does not
     * count.
     */
    private ViewStatus checkViewStatus(View view) {
        ViewStatus viewStatus = new ViewStatus();
        if (view != null) {
            viewStatus.isAttach = view.isAttachedToWindow();
            if (view.getGlobalVisibleRect(mVisibleRect)) {
                int i = mVisibleRect.width() * mVisibleRect.height();
                int i1 = view.getWidth() * view.getHeight();
                viewStatus.isShow = i > 0;
                if (viewStatus.isShow) {
                    viewStatus.mostlyShow = i > i1 / 2;
                }
            }
        }
        if (LogUtils.enableDebugLog()) {
            LogUtils.d(TAG, "checkViewStatus :  " + viewStatus.toString());
        }
        return viewStatus;
    }

    /**
     * Setting a listener starts polling on the main thread. Setting null does not cancel a pending
     * check, but that check stops the chain when it finds no listener.
     */
    public void setViewExposureListener(ViewExposureListener viewExposureListener) {
        this.viewExposureListener = viewExposureListener;
        if (viewExposureListener != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (mNextChecRunnable == null) {
                        check();
                    }
                }
            });
        }
    }

    /**
     * Must run on the main looper. Returns at once if a check is already scheduled, which is why
     * the scheduled runnable clears mNextChecRunnable before calling back in.
     */
    final void check() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("error Looper");
        }
        if (mNextChecRunnable != null) {
            return;
        }
        if (LogUtils.enableDebugLog()) {
            LogUtils.d(TAG, "check size = " + mViewList.size());
        }

        ViewExposureListener listener = this.viewExposureListener;

        // Without a listener, no statuses are updated and no next check is scheduled, so polling
        // stays stopped until a listener is set.
        if (listener == null) {
            return;
        }
        Iterator<Map.Entry<Object, ViewItem>> iterator = mViewList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, ViewItem> next = iterator.next();
            Object key = next.getKey();
            ViewItem value = next.getValue();
            ViewStatus status = value.status;

            ViewStatus status1 = checkViewStatus(value.mView.get());
            // The listener sees a change before the stored status is replaced, so a detach is
            // reported before the entry is removed. An entry that never attaches is removed on its
            // first pass without any callback.
            if (!status.equals(status1)) {
                listener.onViewStatusChanged(key, status, status1);
            }
            value.status = status1;
            if (!status1.isAttach) {
                iterator.remove();
                LogUtils.d(TAG, "removeMonitor");
            }
        }

        // Polling continues only while entries remain; an empty map ends the chain until
        // addMonitor adds one.
        if (!mViewList.isEmpty()) {
            mNextChecRunnable = new Runnable() {
                @Override
                public void run() {
                    mNextChecRunnable = null;
                    check();
                }
            };
            // The delay is 500 plus 0 to 99 ms, so 500 to 599 ms.
            long delayTime = INTERVAL_TIME + (long) mRandom.nextInt(100);
            mHander.postDelayed(mNextChecRunnable, delayTime);
        }
    }

    public static interface ViewExposureListener {
        void onViewStatusChanged(Object obj, ViewStatus oldStatus, ViewStatus newStatus);
    }

    static class ViewItem {
        ViewStatus status;
        WeakReference<View> mView;
    }

    /**
     * Flags start false; equals compares all three, and that decides whether a callback fires.
     */
    public static class ViewStatus {
        public boolean mostlyShow = false;

        public boolean isShow = false;

        public boolean isAttach = false;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || ViewStatus.class != obj.getClass()) {
                return false;
            }

            ViewStatus status = (ViewStatus) obj;
            return this.mostlyShow == status.mostlyShow && this.isShow == status.isShow && this.isAttach == status.isAttach;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mostlyShow, isShow, isAttach);
        }

        @Override
        public String toString() {
            return "ViewStatus{" +
                    "mostlyShow=" + mostlyShow +
                    ", isShow=" + isShow +
                    ", isAttach=" + isAttach +
                    '}';
        }
    }
}
