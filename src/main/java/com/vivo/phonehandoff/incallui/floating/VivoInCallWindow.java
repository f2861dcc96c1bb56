/*
 * Shows a floating call window above other apps and keeps it in step with call updates.
 * updateWindow stores the incoming CallInfoModel, picks the SOS or default window type, registers
 * a call-update listener for that call id and calls addView. On first use, addView builds the view
 * and adds it to the WindowManager; once the window is shown it instead posts a delayed relayout
 * to the main-thread handler. onCallChanged relays the window when the call becomes active and
 * removes it when no live call is left. The flags mIsAddToWindow and mIsWindowRemoving decide
 * whether adding, updating and removing go ahead.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.business.PadAudioManager;
import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.AudioUtils;
import com.vivo.phonehandoff.util.CallUtils;
import com.vivo.phonehandoff.util.VLog;

import java.lang.ref.WeakReference;

public class VivoInCallWindow extends ABaseVivoIncomingWindow {
    private static final String TAG = "VivoInCallWindow";
    public static final int WINDOW_MANAGER_UPDATE_WINDOW_HEIGHT = 2;
    /**
     * Static, so every new window replaces the handler used by all instances; messages reach the
     * newest window through its weak reference.
     */
    public static Handler mHandler;
    private CallInfoModel mCallInfoModel;
    private IFloatUi mFloatUi;
    private FloatView mFloatView;
    /**
     * Set at the end of addView's first pass and cleared at the start of removeView; while true,
     * addView only relays the existing view.
     */
    private boolean mIsAddToWindow = false;
    /**
     * Changed only through setIsWindowRemoving; while true, updateWindow drops updates and
     * removeView returns at once.
     */
    private boolean mIsWindowRemoving = false;
    private VivoInCallWindowManager mVivoInCallWindowManager;

    public VivoInCallWindow(Context context) {
        mContext = context;
        mVivoInCallWindowManager = new VivoInCallWindowManager(mContext, this);
        // Bound to the main looper so relayouts posted from any thread run on the UI thread.
        mHandler = new VivoInCallHandler(this, Looper.getMainLooper());
    }

    @Override
    public void addView(CallInfoModel callInfoModel) {
        // The float UI is chosen once from the current window type and kept until tearDown, so a
        // later type change does not swap it.
        if (mFloatUi == null) {
            mFloatUi = VivoFloatingConfig.getFloatingUI(mCurrentWindowType);
        }
        // Inflating the view, wiring the click and touch listeners and creating the window params
        // happen once, until tearDown clears mFloatView.
        if (mFloatView == null) {
            mFloatView = mFloatUi.getView(mContext);
            mFloatUi.initViewByIds(mFloatView);
            mFloatUi.setOnClickListener(mContext, mFloatView, onClickListener);
            mFloatUi.setOnTouchListener(mContext, mFloatView, mVivoInCallWindowManager.getOnTouchListener());
            mVivoInCallWindowManager.initWindowParams();
        }
        // New call data reaches the view on every call, before choosing between first add and
        // relayout.
        mFloatUi.sendDataToView(mContext, callInfoModel);
        if (mIsAddToWindow) {
            // Secondary incoming or video calls relayout at once (0 ms); any other call waits 400
            // ms before the height update.
            long delyTime = (((FloatUi) mFloatUi).isSecondaryIncomingCallView() || callInfoModel.isVideoCall()) ? 0 :  400;
            mHandler.sendEmptyMessageDelayed(WINDOW_MANAGER_UPDATE_WINDOW_HEIGHT, delyTime);
            return;
        }
        if (mFloatView != null) {
            try {
                // Params are recomputed just before adding, so the first layout uses the size of
                // the data just sent.
                mVivoInCallWindowManager.updateWindowParams();
                getWM().addView(mFloatView, getWMParams());
            } catch (IllegalStateException ex) {
                Log.e(TAG, "addView catch IllegalStateException", ex);
            } catch (Exception ex) {
                Log.e(TAG, "addView catch Exception", ex);
            }
        }

        // The flag is set after the add attempt whether or not it threw; the receiver and audio
        // callback registered here are released again in removeView.
        mIsAddToWindow = true;
        mVivoInCallWindowManager.doAddAnimation();
        VLog.d(TAG, "show Window");
        InCallPresenter.getInstance().updateNotification(mCallInfoModel);
        registerReceiver();
        AudioUtils.getInstance().registerAudioFeatureCallback(new AudioUtils.PadAudioFeatureCallback(App.getContext(), this));
    }

    @Override
    public void updateWindowViews() {
        if (mFloatUi != null) {
            mFloatUi.updateWindowViews();
        }
        updateWindowParams();
    }

    @Override
    void updateWindowParams() {
        mVivoInCallWindowManager.updateWindowParams();
    }

    @Override
    public void updateWindow(CallInfoModel callInfoModel) {
        VLog.d(TAG, "VivoInCallWindow updateWindow update mCallInfoModel = " + mCallInfoModel);
        // A null model or a window mid-removal ends the update without touching any state.
        if (callInfoModel == null || mIsWindowRemoving) {
            VLog.d(TAG, "updatewindow callInfoModel : " + callInfoModel
                    + " mIsAddToWindow = " + mIsAddToWindow
                    + " mIsWindowRemoving = " + mIsWindowRemoving);
            return;
        }
        mCallInfoModel = callInfoModel;
        // The type is updated on every call, but it only affects which float UI is used when
        // mFloatUi is still null.
        mCurrentWindowType = callInfoModel.isSOS() ? VivoFloatingConfig.WindowType.SOS : VivoFloatingConfig.WindowType.NULL;
        if (mFloatUi == null) {
            mFloatUi = VivoFloatingConfig.getFloatingUI(mCurrentWindowType);
        }
        if (mFloatUi instanceof FloatUi) {
            ((FloatUi) mFloatUi).setIsSecondaryIncomingCall(CallUtils.isSecondaryIncomingCall());
        }
        // The listener is keyed by call id; tearDown removes it from every call at once.
        CallList.getInstance().addCallUpdateListener(mCallInfoModel.getId(), mCallUpdateListener);
        addView(mCallInfoModel);
    }

    @Override
    public boolean isSwipeX() {
        return mVivoInCallWindowManager.getSwipeDirection() == SwipeDirection.X;
    }

    @Override
    public boolean isSwipeY() {
        return mVivoInCallWindowManager.getSwipeDirection() == SwipeDirection.Y;
    }

    @Override
    public void removeView(boolean needAnim, boolean endCall) {
        // Guarding on both flags makes repeated removal calls harmless no-ops.
        if (!mIsAddToWindow || mIsWindowRemoving ) {
            return;
        }
        mIsAddToWindow = false;
        InCallPresenter.getInstance().updateNotification(mCallInfoModel);
        PadAudioManager.getInstance().stopRinging();
        AudioUtils.getInstance().unregisterAudioFeatureCallback();
        // The window manager runs the exit, animated only when needAnim is true.
        mVivoInCallWindowManager.doDisappearAnimation(needAnim);
        unregisterReceiver();
    }

    @Override
    public void forceRemoveWindow() {
        // Forced removal always animates.
        removeView(true, true);
    }

    @SuppressLint("NonConstantResourceId")
    final private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.incoming_reject_pad:
            case R.id.incoming_one_reject_pad:
                // A ringing call is rejected; any other state, such as active, is hung up.
                if (mCallInfoModel.getState() == CallState.RINGING) {
                    InCallPresenter.getInstance().rejectCall(mCallInfoModel);
                } else {
                    InCallPresenter.getInstance().hangupCall(mCallInfoModel);
                }

                break;
            case R.id.incoming_answer_pad:
                InCallPresenter.getInstance().acceptCall(mCallInfoModel);
                break;
            case R.id.incall_mute_pad:
                InCallPresenter.getInstance().toggleMute();
                break;
            case R.id.incall_audio_pad:
                InCallPresenter.getInstance().onAudioClicked(v, mContext, mFloatUi);
                break;
            case R.id.incoming_second_hangup_and_answer_btn:
                InCallPresenter.getInstance().hangUpOldAndAcceptCall(mCallInfoModel);
                break;
            case R.id.incoming_second_hold_and_answer_btn:
                break;
            case R.id.incoming_second_reject_pad_btn:
                InCallPresenter.getInstance().rejectSecondCall(mCallInfoModel);
                break;
            default:
                break;
        }
    };

    /**
     * Forwards each CallList update for the registered call to onCallChanged.
     */
    private CallList.CallUpdateListener mCallUpdateListener = (call) -> {
        onCallChanged(call);
    };

    public void onCallChanged(CallInfoModel call) {
        VLog.d(TAG, "onCallChanged call == " + call);
        if (call == null) {
            return;
        }
        mCallInfoModel = call;
        // An active call refreshes the view and relays it after 0 ms for video or 1000 ms
        // otherwise.
        if (mIsAddToWindow && call.getState() == CallState.ACTIVE) {
            mFloatUi.sendDataToView(mContext, call);
            mHandler.sendEmptyMessageDelayed(WINDOW_MANAGER_UPDATE_WINDOW_HEIGHT, call.isVideoCall() ? 0 : 1000);
        } else if (mIsAddToWindow && call.getState() != CallState.RINGING) {
            if (mCallInfoModel != null && CallList.getInstance().getLiveCall() == null) {
                removeView(true, false);
                // The model is cleared after removal, so later clicks or notifications do not use
                // the ended call.
                mCallInfoModel = null;
                VLog.i(TAG, "Window call has ended...");
            } else {
               VLog.d(TAG, "onCallChanged CallList.getInstance().getLiveCall() = " + CallList.getInstance().getLiveCall());
            }
        }
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep a discarded window
     * alive.
     */
    public static class VivoInCallHandler extends Handler {
        private final WeakReference<VivoInCallWindow> mVivoInCallWindow;

        public VivoInCallHandler(VivoInCallWindow mVivoInCallWindow, Looper looper) {
            super(looper);
            this.mVivoInCallWindow = new WeakReference<>(mVivoInCallWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VivoInCallWindow vivoInCallWindow = mVivoInCallWindow.get();
            // The window has already been collected, so a late message has nothing to relay.
            if (vivoInCallWindow == null) {
                return;
            }
            switch (msg.what) {
                case WINDOW_MANAGER_UPDATE_WINDOW_HEIGHT:
                    // A delayed message that arrives after removal, or after tearDown cleared the
                    // float UI, is ignored.
                    if (vivoInCallWindow.hasAddToWindow() && vivoInCallWindow.getFloatUi() != null) {
                        vivoInCallWindow.mVivoInCallWindowManager.updateWindowParams();
                        if (vivoInCallWindow.mFloatView != null) {
                            // Applies the recomputed params to the view that is already attached.
                            vivoInCallWindow.getWM().updateViewLayout(vivoInCallWindow.mFloatView, vivoInCallWindow.getWMParams());
                        }
                    }
            }
        }
    }

    @Override
    public boolean hasAddToWindow() {
        return mIsAddToWindow;
    }

    @Override
    public VivoFloatingConfig.WindowType getCurrentWindowType() {
        return mCurrentWindowType;
    }

    @Override
    public CallInfoModel getRingCall() {
        return mCallInfoModel;
    }

    @Override
    public FloatView getFloatView() {
        return mFloatView;
    }

    @Override
    public IFloatUi getFloatUi() {
        return mFloatUi;
    }

    @Override
    public WindowManager.LayoutParams getWMParams() {
        return mVivoInCallWindowManager.getWMParams();
    }

    @Override
    public WindowManager getWM() {
        return mVivoInCallWindowManager.getWM();
    }

    @Override
    public float getVelocity() {
        return mVivoInCallWindowManager.getVelocity();
    }

    @Override
    public float getWindowTranslation(WindowManager.LayoutParams params) {
        return mVivoInCallWindowManager.getWindowTranslation(params);
    }

    @Override
    public float getWindowSize(WindowManager.LayoutParams params) {
        return mVivoInCallWindowManager.getWindowSize(params);
    }

    @Override
    public void updateNetworkState(Integer networkState) {
        if (hasAddToWindow()) {
            if (mFloatUi != null) {
                mFloatUi.updateNetworkState(networkState);
                // A network-state change can change the view's content, so a relayout is posted
                // with no delay.
                mHandler.sendEmptyMessage(WINDOW_MANAGER_UPDATE_WINDOW_HEIGHT);
            }
        }
    }

    @Override
    public void toggleMute() {
        if (hasAddToWindow() && mFloatUi != null) {
            // The mute icon shows the audio manager's current state instead of flipping the UI's
            // own flag, so the two cannot drift apart.
            boolean muted = PadAudioManager.getInstance().getMuteState();
            mFloatUi.setUiForMute(muted);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isWindowRemoving() {
        return mIsWindowRemoving;
    }

    /**
     * Called from outside this class to mark when removal starts and ends.
     */
    public void setIsWindowRemoving(boolean mIsWindowRemoving) {
        this.mIsWindowRemoving = mIsWindowRemoving;
    }

    public void tearDown() {
        // Detaches from all call updates first, so no callback can reach the references cleared
        // next.
        CallList.getInstance().removeAllCallWindowUpdateListener(mCallUpdateListener);
        mCallInfoModel = null;
        mFloatView = null;
        mFloatUi = null;
        mVivoInCallWindowManager = null;
        // Resets the removing flag so a later updateWindow is no longer ignored.
        mIsWindowRemoving = false;
    }

}
