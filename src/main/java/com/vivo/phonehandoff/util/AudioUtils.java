/*
 * Keeps one lazily created instance that registers and unregisters a single audio-feature
 * callback, plus static helpers that turn a decimal device bit field into an audio state of 2, 4
 * or 8. registerAudioFeatureCallback stores the callback and an AudioFeatures built on the
 * application context under TAG_DEVICE_CHANGE. The platform then calls
 * PadAudioFeatureCallback.onCallback with a key=value string. That value is classified by
 * isBluetoothDevices and isWiredHeadset, and the resulting mode is pushed to the in-call window's
 * floating UI. A second registration overwrites both fields, so unregisterAudioFeatureCallback
 * releases only the latest pair.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.media.AudioFeatures;
import android.media.AudioManager;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.incallui.floating.VivoInCallWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class AudioUtils {

    private static final String TAG = "AudioUtils";
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile AudioUtils INSTANCE;
    /**
     * The same string is passed when the AudioFeatures is created, when the callback registers and
     * unregisters, and in PadAudioFeatureCallback's constructor.
     */
    public static final String TAG_DEVICE_CHANGE = "ReceiveAudioState";

    private AudioFeatures.AudioFeatureCallback mAudioFeatureCallBack = null;
    private AudioFeatures mAudioFeatures = null;

    private AudioUtils() {
    }

    public static AudioUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (AudioUtils.class) {
                if (INSTANCE == null) { // 双重校验锁定
                    INSTANCE = new AudioUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Needs App.getContext() to return a usable context; both fields are replaced on every call.
     */
    public void registerAudioFeatureCallback(AudioFeatures.AudioFeatureCallback audioFeatureCallBack) {
        mAudioFeatureCallBack = audioFeatureCallBack;
        Context context = App.getContext();
        context.getSystemService(Context.AUDIO_SERVICE);
        mAudioFeatures = new AudioFeatures(context,  AudioUtils.TAG_DEVICE_CHANGE, null);
        mAudioFeatures.registerAudioFeatureCallback(
                mAudioFeatureCallBack, AudioUtils.TAG_DEVICE_CHANGE, null);
    }

    /**
     * Looks up AudioManager.getDevicesForStream by reflection and returns its int result. Any
     * failure, including a missing method or a null service, is caught and logged, and the method
     * returns 2, the same value it starts with.
     */
    public static int getDevicesForStream(Context context, int streamType) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = 2;
        try {
            Method method = AudioManager.class.getMethod("getDevicesForStream", int.class);
            audioMode = (int) method.invoke(audioManager, streamType);
        } catch (Exception e) {
            VLog.e(TAG, "getDevicesForStream catch exception = " + e.getMessage());
            audioMode = 2;
        }
        VLog.i(TAG, "devices = " + audioMode);
        return audioMode;
    }

    /**
     * Bluetooth bits are checked before wired bits, so "20" (0x10 | 0x04) gives 2. A value with
     * neither kind of bit, or text that does not parse, gives 8.
     */
    public static int changeDevicesToAudioState(String device) {
        int state = 2;
        if (isBluetoothDevices(device)) {
            state = 2;
        } else if (isWiredHeadset(device)) {
            state = 4;
        } else {
            state = 8;
        }
        return state;
    }

    /**
     * True when any bit from 0x10 through 0x80 is set in the parsed decimal string; "48" (0x30) is
     * true and "12" (0x0C) is false. Null or non-numeric input is caught and yields false.
     */
    public static boolean isBluetoothDevices(String device) {
        try {
            int devideInt = Integer.parseInt(device);
            return ((devideInt & 0x10) == 0x10)
                    || ((devideInt & 0x20) == 0x20)
                    || ((devideInt & 0x40) == 0x40)
                    || ((devideInt & 0x80) == 0x80);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when bit 4 or bit 8 is set, so "12" is true and "16" is false; unparsable input yields
     * false.
     */
    public static boolean isWiredHeadset(String device) {
        try {
            int devideInt = Integer.parseInt(device);
            return ((devideInt & 4) == 4)
                    || ((devideInt & 8) == 8);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing unless a registration is still held; clearing both fields makes a repeated call
     * a no-op.
     */
    public void unregisterAudioFeatureCallback() {
        if (mAudioFeatures != null && mAudioFeatureCallBack != null) {
            mAudioFeatures.unregisterAudioFeatureCallback(
                mAudioFeatureCallBack, AudioUtils.TAG_DEVICE_CHANGE, new Object());
            mAudioFeatureCallBack = null;
            mAudioFeatures = null;
        }
    }

    public byte[] convertFormatFromPCMToAAC(byte[] data) {
        byte[] emptyBuffer = new byte[0];
        if (data == null || data.length == 0) {
            VLog.e(TAG, "convertFormatFromPCMToAAC fail pcmData is not valid");
            return null;
        }
        return emptyBuffer;
    }

    /**
     * Holds the window only weakly, so a registered callback does not keep it reachable; the
     * reference is checked again on every callback.
     */
    public static class PadAudioFeatureCallback extends AudioFeatures.AudioFeatureCallback {

        private final WeakReference<VivoInCallWindow> mVivoInCallWindow;

        public PadAudioFeatureCallback(Context context, VivoInCallWindow vivoInCallWindow) {
            super(context, AudioUtils.TAG_DEVICE_CHANGE, new Object());
            mVivoInCallWindow = new WeakReference<VivoInCallWindow>(vivoInCallWindow);
        }

        /**
         * Expects at least two ';'-separated parts, and the second must have a non-empty value
         * after '='. For example, "a=1;device=32" yields "32", which maps to mode 2. The floating
         * UI is updated only when the window is still referenced, added and has a float UI. The
         * super result is returned either way.
         */
        @Override
        public String onCallback(String arg0, Object obj) {
            VLog.i(TAG, "arg0 = " + arg0 + " obj = " + obj);
            String[] keyValues = arg0.split(";");
            if (keyValues.length >= 2) {
                String key = keyValues[0].split("=")[0];
                String values = keyValues[1].split("=")[1];
                int audioMode;
                // Uses the same precedence as changeDevicesToAudioState: Bluetooth, then wired,
                // then 8.
                if (isBluetoothDevices(values)) {
                    audioMode = 2;
                } else if (isWiredHeadset(values)) {
                    audioMode = 4;
                } else {
                    audioMode = 8;
                }
                VivoInCallWindow window =  mVivoInCallWindow.get();
                if (window != null && window.hasAddToWindow()) {
                    if (window.getFloatUi() != null) {
                        window.getFloatUi().setUiForAudioMode(audioMode);
                    }
                }

            }
            return super.onCallback(arg0, obj);
        }
    }

}
