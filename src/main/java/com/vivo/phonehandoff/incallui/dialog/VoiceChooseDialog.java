/*
 * Wraps a single-choice AlertDialog listing voice options, placed at the bottom center, that
 * closes itself after 4500 ms without interaction. The touch listener and ListScrollListener share
 * the isTouchUp flag and the Timer: a press or a scroll cancels the countdown, a release or an
 * idle list restarts it, and DismissTask calls dismiss when it expires. While shown, a night-mode
 * observer routes changes through mHandler to DialogRefreshHandler; onDismiss removes it, forwards
 * to the caller's listener and stops the timer. Item clicks go to the listener passed to the
 * constructor.
 */
package com.vivo.phonehandoff.incallui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.util.NightModeUtil;
import com.vivo.phonehandoff.util.VLog;

import java.util.List;
import java.util.Timer;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class VoiceChooseDialog implements DialogInterface.OnDismissListener
        , DialogInterface.OnShowListener {
    private static final String TAG = "VoiceChooseDialog";
    /**
     * Message code that NightModeObserver sends and DialogRefreshHandler handles.
     */
    public static final int REFRESH_DIALOG = 0x0a;
    /**
     * Idle time in milliseconds before DismissTask closes the dialog; each touch release or idle
     * scroll restarts the full span.
     */
    private static final int DELAY_DISMISS_AUDIO_DIALOG = 4500;
    AlertDialog mListDialog = null;
    private List<String> mVoiceData;
    private Context mContext;
    private BaseAdapter mAdapter = null;
    /**
     * Last index passed to update; stays -1 until then, even though the builder preselects item 0.
     */
    private int mIndex = -1;
     /**
      * Written by the touch listener and read by ListScrollListener, so a list coming to rest does
      * not restart the countdown while a finger is still down.
      */
     boolean isTouchUp = true;
    /**
     * Recreated for every countdown, because cancelTimer cancels and drops it and a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer mTime;
    final Handler mHandler;
    private DialogInterface.OnShowListener onShowListener;
    DialogInterface.OnDismissListener onDismissListener;
    /**
     * Keeps onDismiss from unregistering an observer that onShow never registered.
     */
    private boolean mIsRegisteredNightMode = false;

    public VoiceChooseDialog(Context context, List<String> voiceData, AdapterView.OnItemClickListener onItemClickListener) {
        // Handler and observer are built first and bound to the main looper, so night-mode
        // callbacks and refresh messages both run on the UI thread.
        mHandler = new DialogRefreshHandler(this, Looper.getMainLooper());
        mContentObserver = new NightModeObserver(this, mHandler);
        mVoiceData = voiceData;
        mContext = context;
        mAdapter = new ExArrayAdapter<String>(mContext, R.layout.voice_choose_list_item_layout, mVoiceData);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // Item 0 starts checked; the click callback forwards the clicked index as both position
        // and id, with the list child at that index as the view.
        builder.setSingleChoiceItems(mAdapter, 0, (dialog, which) -> {
            if (mListDialog == null) {
                return;
            }
            ListView listView = mListDialog.getListView();
            View view = listView.getChildAt(which);
            onItemClickListener.onItemClick(listView, view, which, which);
        });
        builder.setTitle("");
        builder.setNegativeButton(R.string.cancel, null);
        mListDialog = builder.create();
        mListDialog.setCanceledOnTouchOutside(true);
        ListView listView = mListDialog.getListView();
        NightModeUtil.setChangeColor(listView);
        Window window = mListDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        listView.setOnScrollListener(new ListScrollListener(this));
        // Returns false so the list still handles the event itself; any other action only marks
        // the finger as lifted and leaves the timer alone.
        listView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isTouchUp = false;
                    cancelTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouchUp = true;
                    startTimeCount();
                    break;
                default:
                    isTouchUp = true;
            }
            return false;
        });
    }



    /**
     * Attaches this object as the inner dialog's show and dismiss listener on each call; showing
     * starts the first 4500 ms countdown, and a call while already showing does nothing more.
     */
    public void show() {
        mListDialog.setOnShowListener(this);
        mListDialog.setOnDismissListener(this);
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
            startTimeCount();
            VLog.i(TAG, "VoiceDialog Show");
        }
    }

    /**
     * Checks row i in the list and records it for getIndex; does nothing if the inner dialog is
     * null.
     */
    public void update(int i) {
        if (mListDialog != null) {
            mIndex = i;
            mListDialog.getListView().setItemChecked(i, true);
        }
    }

    /**
     * Replaces the list with a fresh adapter over audioData; mIndex is left as it was.
     */
    public void updateDataChange(List<String> audioData) {
        mVoiceData = audioData;
        mAdapter = new ExArrayAdapter<String>(mContext, R.layout.voice_choose_list_item_layout, mVoiceData);
        mListDialog.getListView().setAdapter(mAdapter);
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The stored listener is called from onShow with the inner dialog; a null argument is ignored,
     * so a listener once set cannot be cleared this way.
     */
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (onShowListener != null && mListDialog != null) {
            this.onShowListener = onShowListener;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (onDismissListener != null && mListDialog != null) {
            this.onDismissListener = onDismissListener;
        }
    }

    public void dismiss() {
        if (mListDialog != null && mListDialog.isShowing()) {
            mListDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters the observer first, then notifies the caller, and cancels the timer last so
        // a pending DismissTask is dropped.
        if (mIsRegisteredNightMode) {
            mContext.getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserver);
            mIsRegisteredNightMode = false;
        }
        if(onDismissListener != null) {
            onDismissListener.onDismiss(mListDialog);
        }
        cancelTimer();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Watches the night-mode setting key and its descendant URIs through the application
        // context's content resolver.
        mContext.getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor("vivo_nightmode_used"), true, mContentObserver);
        mIsRegisteredNightMode = true;
        if(onShowListener != null) {
            onShowListener.onShow(mListDialog);
        }
    }
    final ContentObserver mContentObserver;


    private void initTimer(){
        if (mTime == null) {
            mTime = new Timer();
        }
    }
    final void cancelTimer(){
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
    }
    /**
     * Cancels any running countdown before making a new Timer, so at most one DismissTask is
     * pending; for example, shown at 0 s, pressed at 1 s and released at 2 s, the dialog closes at
     * 6.5 s.
     */
    final void startTimeCount(){
        cancelTimer();
        initTimer();
        if (mTime != null) {
            mTime.schedule(new DismissTask(this), DELAY_DISMISS_AUDIO_DIALOG);
        }
    }
}
