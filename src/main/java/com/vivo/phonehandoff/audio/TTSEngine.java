/*
 * Speaks text through the platform TextToSpeech and tells registered listeners when an utterance
 * finishes. A request made before the engine reports successful initialization is parked in
 * mPendingText and spoken from the init callback. stopSpeak drops both the parked text and any
 * speech in progress.
 */
package com.vivo.phonehandoff.audio;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.vivo.phonehandoff.util.VLog;

import java.util.ArrayList;
import java.util.List;

/**
 * TalkBack来电播报：基于系统TextToSpeech
 */
public class TTSEngine {
    private static final String TAG = "TTSEngine";
    private static final String UTTERANCE_ID = "phone_handoff_incoming_report";

    public interface TTSListener {
        void onTTSSpeachDone();
    }

    private final List<TTSListener> mListeners = new ArrayList<>();
    private final TextToSpeech mTextToSpeech;
    /**
     * Written from the init callback and read by startSpeak, possibly on another thread. It stays
     * false if initialization fails, so text then stays parked.
     */
    private volatile boolean mReady = false;
    /**
     * Holds only the latest request: a second startSpeak before init replaces the first.
     */
    private String mPendingText;

    public TTSEngine(Context context) {
        mTextToSpeech = new TextToSpeech(context, status -> {
            VLog.i(TAG, "onInit status " + status);
            mReady = status == TextToSpeech.SUCCESS;
            if (mReady && mPendingText != null) {
                startSpeak(mPendingText);
            }
        });
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Iterates over a copy so a listener may register others during the callback.
                for (TTSListener listener : new ArrayList<>(mListeners)) {
                    listener.onTTSSpeachDone();
                }
            }

            @Override
            public void onError(String utteranceId) {
                VLog.e(TAG, "speak error " + utteranceId);
            }
        });
    }

    public void addListener(TTSListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isSpeaking() {
        return mTextToSpeech.isSpeaking();
    }

    public void startSpeak(String text) {
        if (!mReady) {
            // 引擎初始化完成后再播报
            mPendingText = text;
            return;
        }
        mPendingText = null;
        // QUEUE_FLUSH discards whatever is being spoken; every utterance shares one id, so onDone
        // cannot tell them apart.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }

    public void stopSpeak() {
        mPendingText = null;
        mTextToSpeech.stop();
    }
}
