/*
 * Drives ringtone playback, audio focus, microphone mute and spoken TalkBack announcements for
 * calls. It reacts to call events delivered through CallStateListener and to speech completion
 * through TTSListener. Call events decide when to start or stop ringing and when to take or
 * release focus, checking CallList for any remaining incoming or live call. When TalkBack is on,
 * startRinging schedules a delayed message on a main-looper TalkBackHandler, which builds an
 * announcement from the incoming call and speaks it. Each finished utterance schedules the next
 * one while the ringtone still plays.
 */
package com.vivo.phonehandoff.business;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.audio.TTSEngine;
import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.ringtone.AsyncRingtonePlayer;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.CallUtils;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;

public class PadAudioManager implements TTSEngine.TTSListener, CallStateListener {
    /**
     * Handler message codes and delays in milliseconds: the first announcement comes 6000 ms after
     * ringing starts, and later ones come 3000 ms after the previous utterance ends.
     */
    private static final int MSG_START_TALKBACK_INCOMING_REPORT = 103;
    private static final int MSG_START_TALKBACK_INCOMING_REPORT_DELAY = 6000;
    private static final int MSG_START_TALKBACK_INCOMING_REPORT_REPEAT_DELAY = 3000;
    private static final int MSG_STOP_TALKBACK_INCOMING_REPORT = 102;
    private static final String TAG = "PadAudioManager";
    private static volatile PadAudioManager mSingleton = null;
    private Handler mHandler;
    TTSEngine mTTSEngine;
    /**
     * Last announcement built by updateTalkBackReportString; it starts empty, so TalkBackHandler
     * speaks nothing until it is filled.
     */
    String mReportString = "";
    private AudioManager.OnAudioFocusChangeListener mRingFocusChangeListener = (focusChange) -> {
        VLog.i("PadAudioManager", "mRingFocusChange focus = " + focusChange);
    };
    private AudioManager.OnAudioFocusChangeListener mActiveFocusChangeListener = (focusChange) -> {
        VLog.i("PadAudioManager", "mActiveFocusChange focus = " + focusChange);
    };
    private AudioManager.OnAudioFocusChangeListener mDisconnectFocusChangeListener = (focusChange) -> {
    };
    private final AudioManager mAudioManager = (AudioManager)App.getContext().getSystemService("audio");
    private final AsyncRingtonePlayer mAsyncRingtonePlayer = new AsyncRingtonePlayer(App.getContext());

    private PadAudioManager() {
    }

    public static PadAudioManager getInstance() {
        if (mSingleton == null) {
            synchronized(PadAudioManager.class) {
                if (mSingleton == null) {
                    mSingleton = new PadAudioManager();
                }
            }
        }

        return mSingleton;
    }

    public void onCallAdded(CallInfoModel callInfoModel) {
        VLog.i("PadAudioManager", "PadAudioManager onCallAdded call = " + callInfoModel);
        // Requires a non-null model, and only a ringing call starts the ringtone. A secondary
        // incoming call rings without requesting focus. Otherwise focus on STREAM_RING (2) with
        // AUDIOFOCUS_GAIN_TRANSIENT (2) is requested, and ringing starts only when the result is
        // AUDIOFOCUS_REQUEST_GRANTED (1).
        if (callInfoModel.getState() == CallState.RINGING) {
            if (CallUtils.isSecondaryIncomingCall()) {
                this.startRinging();
            } else {
                int focusResult = this.mAudioManager.requestAudioFocus(this.mRingFocusChangeListener, 2, 2);
                VLog.i("PadAudioManager", "RINGING switch focus granted :" + focusResult);
                if (focusResult == 1) {
                    this.startRinging();
                }
            }
        }

    }

    public void onCallRemoved(CallInfoModel callInfoModel) {
        VLog.i("PadAudioManager", "onCallRemoved call = " + callInfoModel);
        callInfoModel.getState();
        // Ringing is always stopped first, then restarted if CallList still holds another incoming
        // call. Only when neither an incoming nor a live call remains are both focus requests
        // released and the microphone unmuted.
        this.stopRinging();
        if (CallList.getInstance().getIncomingCall() != null) {
            this.startRinging();
        } else if (CallList.getInstance().getLiveCall() == null) {
            this.mAudioManager.abandonAudioFocus(this.mRingFocusChangeListener);
            this.mAudioManager.abandonAudioFocus(this.mActiveFocusChangeListener);
            this.mAudioManager.setMicrophoneMute(false);
        }

        VLog.i("PadAudioManager", "onCallRemoved abandon focus");
    }

    public void onCallStateChanged(CallInfoModel callInfoModel, int oldState, int newState) {
        // Branches on the model's current state; the oldState and newState arguments are not read.
        switch(callInfoModel.getState()) {
            case CallState.ACTIVE:
                this.stopRinging();
                // Requests transient focus for STREAM_VOICE_CALL (0); the result is only logged,
                // and the call goes on either way.
                int focusResult = this.mAudioManager.requestAudioFocus(this.mActiveFocusChangeListener, 0, 2);
                VLog.i("PadAudioManager", "ACTIVE switch focus granted :" + focusResult);
                break;
            case CallState.DISCONNECTED:
                // Ringing continues if another incoming call is still waiting; unlike
                // onCallRemoved, this path leaves the microphone mute as it is.
                if (CallList.getInstance().getIncomingCall() == null) {
                    this.stopRinging();
                }

                if (CallList.getInstance().getLiveCall() == null) {
                    this.mAudioManager.abandonAudioFocus(this.mRingFocusChangeListener);
                    this.mAudioManager.abandonAudioFocus(this.mActiveFocusChangeListener);
                }

                VLog.i("PadAudioManager", "DISCONNECTED abandon focus");
        }

    }

    public void startRinging() {
        if (this.isRinging()) {
            VLog.i("PadAudioManager", "mAsyncRingtonePlayer is playing");
        } else {
            // The isRinging check makes repeated calls a no-op while the player runs. Mode 2 is
            // sent for a secondary incoming call and 1 otherwise. Announcements are scheduled only
            // for a primary incoming call with TalkBack on.
            int ringMode = CallUtils.isSecondaryIncomingCall() ? 2 : 1;
            this.mAsyncRingtonePlayer.getNewHandler().sendEmptyMessage(ringMode);
            if (!CallUtils.isSecondaryIncomingCall() && Utils.isTalkBackActive(App.getContext())) {
                // The engine, its listener registration and the handler are created together, so
                // once mTTSEngine exists, mHandler does too.
                if (this.mTTSEngine == null) {
                    this.mTTSEngine = new TTSEngine(App.getContext());
                    this.mTTSEngine.addListener(this);
                    this.mHandler = new TalkBackHandler(this, Looper.getMainLooper());
                }

                this.mHandler.sendEmptyMessageDelayed(MSG_START_TALKBACK_INCOMING_REPORT, MSG_START_TALKBACK_INCOMING_REPORT_DELAY);
            }

        }
    }

    public void stopRinging() {
        // Sends 0 to the player whether or not it is playing.
        this.mAsyncRingtonePlayer.getNewHandler().sendEmptyMessage(0);
        this.stopTalkBack();
    }

    private void stopTalkBack() {
        // Cancels a pending announcement and, if one is being spoken, posts a stop message so
        // TTSEngine.stopSpeak runs on the main looper. Nothing happens when TalkBack is off or no
        // handler has been created.
        if (Utils.isTalkBackActive(App.getContext())) {
            if (this.mHandler != null) {
                if (this.mHandler.hasMessages(MSG_START_TALKBACK_INCOMING_REPORT)) {
                    this.mHandler.removeMessages(MSG_START_TALKBACK_INCOMING_REPORT);
                }

                if (this.mTTSEngine != null) {
                    boolean speaking = this.mTTSEngine.isSpeaking();
                    if (speaking) {
                        this.mHandler.sendEmptyMessage(MSG_STOP_TALKBACK_INCOMING_REPORT);
                    }
                }
            }

        }
    }

    public boolean isRinging() {
        return this.mAsyncRingtonePlayer.isPlaying();
    }

    public boolean getMuteState() {
        return this.mAudioManager.isMicrophoneMute();
    }

    /**
     * Reads the current system microphone mute flag and inverts it, so two calls restore the
     * original state.
     */
    public void toggleMuteState() {
        boolean mute = this.mAudioManager.isMicrophoneMute();
        mute = !mute;
        this.mAudioManager.setMicrophoneMute(mute);
    }

    public void onTTSSpeachDone() {
        // Drives the announcement loop: while the ringtone plays, each finished utterance
        // schedules the next after 3000 ms. For example, speech starting at 6 s and ending at 8 s
        // leads to the next at 11 s. Once ringing has stopped, a stop message is posted instead.
        // The whole method is skipped when Utils.IS_EX is set.
        if (!Utils.IS_EX) {
            if (Utils.isTalkBackActive(App.getContext())) {
                boolean ringing = this.isRinging();
                if (ringing) {
                    if (this.mHandler != null) {
                        this.mHandler.sendEmptyMessageDelayed(MSG_START_TALKBACK_INCOMING_REPORT, MSG_START_TALKBACK_INCOMING_REPORT_REPEAT_DELAY);
                    }
                } else if (this.mHandler != null) {
                    this.mHandler.sendEmptyMessage(MSG_STOP_TALKBACK_INCOMING_REPORT);
                }
            }

        }
    }

    final String updateTalkBackReportString() {
        CallInfoModel incomingCall = CallList.getInstance().getIncomingCall();
        // Only a ringing incoming call yields text; otherwise the stored string is reset to empty
        // so the handler speaks nothing.
        if (incomingCall != null && incomingCall.getState() == CallState.RINGING) {
            String location = incomingCall.getLocation();
            Context context = App.getContext();
            String unknownCity = context.getString(R.string.bbk_unknown_city);
            String phoneNumber = incomingCall.mPhoneNumber;
            // A location counts only when it is non-empty and differs from the localized
            // unknown-city text. With no name, no emergency number and no type, a non-empty number
            // gives the location report, or the stranger report when there is no location. An
            // empty number gives the unknown-number report.
            if (TextUtils.isEmpty(incomingCall.mName) && !PhoneNumberUtils.isEmergencyNumber(phoneNumber) && TextUtils.isEmpty(incomingCall.mType)) {
                if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                    if (!TextUtils.isEmpty(location) && !unknownCity.equals(location)) {
                        this.mReportString = context.getString(R.string.pad_talkback_location_incoming_report, new Object[]{location});
                    } else {
                        this.mReportString = context.getString(R.string.pad_talkback_strang_number_incoming_report);
                    }
                } else {
                    this.mReportString = context.getString(R.string.pad_talkback_unknown_number_incoming_report);
                }
            } else if (PhoneNumberUtils.isEmergencyNumber(incomingCall.mPhoneNumber)) {
                this.mReportString = context.getString(R.string.pad_talkback_emergency_incoming_report);
            } else if (!TextUtils.isEmpty(incomingCall.mName)) {
                this.mReportString = context.getString(R.string.pad_talkback_contact_incoming_report, new Object[]{incomingCall.mName});
            } else if (!TextUtils.isEmpty(incomingCall.mType)) {
                String type = incomingCall.mType;
                if (!TextUtils.isEmpty(location) && !unknownCity.equals(location)) {
                    this.mReportString = context.getString(R.string.pad_talkback_numbermark_location_incoming_report, new Object[]{location, type});
                } else {
                    this.mReportString = context.getString(R.string.harassing_phone_setting, new Object[]{type});
                }
            } else if (!TextUtils.isEmpty(location) && !unknownCity.equals(location)) {
                this.mReportString = context.getString(R.string.pad_talkback_location_incoming_report, new Object[]{location});
            } else {
                this.mReportString = context.getString(R.string.pad_talkback_strang_number_incoming_report);
            }

            return this.mReportString;
        } else {
            VLog.e("PadAudioManager", "getReportString error call is null");
            this.mReportString = "";
            return this.mReportString;
        }
    }

    /**
     * Static nested handler that holds the manager explicitly and runs on the main looper passed
     * in by startRinging.
     */
    static class TalkBackHandler extends Handler {
        final PadAudioManager manager;

        TalkBackHandler(PadAudioManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        public void handleMessage(Message message) {
            switch(message.what) {
                case MSG_STOP_TALKBACK_INCOMING_REPORT:
                    if (this.manager.mTTSEngine != null) {
                        this.manager.mTTSEngine.stopSpeak();
                    }
                    break;
                case MSG_START_TALKBACK_INCOMING_REPORT:
                    // The text is refreshed only while TalkBack is on, and a failure while
                    // building it is logged rather than thrown. Whether anything is spoken then
                    // depends on the current mReportString and on the engine existing.
                    try {
                        if (Utils.isTalkBackActive(App.getContext())) {
                            this.manager.updateTalkBackReportString();
                        }
                    } catch (Exception e) {
                        VLog.e("PadAudioManager", "getTalkBackString error do not report! e = " + e);
                    }

                    if (!TextUtils.isEmpty(this.manager.mReportString) && this.manager.mTTSEngine != null) {
                        this.manager.mTTSEngine.startSpeak(this.manager.mReportString);
                    }
            }

        }
    }
}
