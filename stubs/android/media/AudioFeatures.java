package android.media;

/*
 * Stand-in for vivo's ROM audio extension android.media.AudioFeatures (not to be had off a vivo device):
 * it calls a registered AudioFeatureCallback with "<tag>=<route>;device=<AudioSystem output device mask>"
 * whenever the audio output devices change, the mask being that of the current call route
 * (0x2 speaker, 0x1 earpiece, 0x4/0x8 wired headset/headphone, 0x10 Bluetooth SCO, 0x80 A2DP).
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AudioFeatures {
    private final AudioManager mAudioManager;
    private final Map<AudioFeatureCallback, AudioDeviceCallback> mCallbacks = new HashMap<>();

    public AudioFeatures(Context context, String tag, Object obj) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void registerAudioFeatureCallback(final AudioFeatureCallback callback, final String tag, final Object obj) {
        AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                report(callback, tag, obj);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                report(callback, tag, obj);
            }
        };
        mCallbacks.put(callback, deviceCallback);
        mAudioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
    }

    public void unregisterAudioFeatureCallback(AudioFeatureCallback callback, String tag, Object obj) {
        AudioDeviceCallback deviceCallback = mCallbacks.remove(callback);
        if (deviceCallback != null) {
            mAudioManager.unregisterAudioDeviceCallback(deviceCallback);
        }
    }

    private void report(AudioFeatureCallback callback, String tag, Object obj) {
        int mask = 0;
        int route = 0;
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int deviceMask = toMask(device.getType());
            // a headset or Bluetooth device takes the call route from the built-in ones
            if (deviceMask > mask) {
                mask = deviceMask;
                route = device.getType();
            }
        }
        callback.onCallback(tag + "=" + route + ";device=" + mask, obj);
    }

    private static int toMask(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return 0x1;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return 0x2;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: return 0x4;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return 0x8;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: return 0x10;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: return 0x80;
            default: return 0;
        }
    }

    public static class AudioFeatureCallback {
        public AudioFeatureCallback(Context context, String tag, Object obj) {
        }

        public String onCallback(String keyValue, Object obj) {
            return keyValue;
        }
    }
}
