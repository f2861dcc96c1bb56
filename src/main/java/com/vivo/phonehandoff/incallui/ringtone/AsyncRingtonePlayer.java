/*
 * Plays the looping incoming-call ringtone or the call-waiting tone on one background thread,
 * driven by messages posted to the Handler from getNewHandler. That Handler is created on the
 * first call with its own HandlerThread and then reused, so every play and stop runs in order on
 * that one thread. Each play step calls stop first, so at most one of mRingtone and mToneGenerator
 * is held at a time, and stop releases whichever is set. isPlaying reads the same two fields from
 * the calling thread.
 */
package com.vivo.phonehandoff.incallui.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.phonehandoff.util.VLog;

/**
 * 在独立线程上播放来电铃声（what 1）和通话中的来电等待音（what 2），what 0 停止
 */
public class AsyncRingtonePlayer {
    private static final String TAG = "AsyncRingtonePlayer";
    private static final int EVENT_STOP = 0;
    private static final int EVENT_PLAY_RINGTONE = 1;
    private static final int EVENT_PLAY_CALL_WAITING = 2;

    private final Context mContext;
    private Handler mHandler;
    private Ringtone mRingtone;
    private ToneGenerator mToneGenerator;

    public AsyncRingtonePlayer(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so two first callers cannot each start a HandlerThread; later calls return the
     * same Handler.
     */
    public synchronized Handler getNewHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("ringtone-player");
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case EVENT_PLAY_RINGTONE:
                            playRingtone();
                            break;
                        case EVENT_PLAY_CALL_WAITING:
                            playCallWaiting();
                            break;
                        case EVENT_STOP:
                            stop();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

    public boolean isPlaying() {
        Ringtone ringtone = mRingtone;
        // The tone counts as playing while the generator exists, until stop clears it, not by
        // whether it is still audible.
        return (ringtone != null && ringtone.isPlaying()) || mToneGenerator != null;
    }

    private void playRingtone() {
        stop();
        // Resolves the device's default ringtone; when none can be resolved nothing plays and
        // mRingtone stays null.
        mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (mRingtone == null) {
            VLog.e(TAG, "playRingtone no ringtone");
            return;
        }
        mRingtone.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        mRingtone.setLooping(true);
        mRingtone.play();
        VLog.i(TAG, "playRingtone");
    }

    private void playCallWaiting() {
        stop();
        try {
            // Volume 80 of ToneGenerator's 0 to 100 range on the voice call stream, so the tone is
            // heard in the call audio; a constructor failure is caught below.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            mToneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
            VLog.i(TAG, "playCallWaiting");
        } catch (RuntimeException e) {
            VLog.e(TAG, "playCallWaiting " + e);
            // Cleared so isPlaying does not report a generator that failed.
            mToneGenerator = null;
        }
    }

    private void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }
}
