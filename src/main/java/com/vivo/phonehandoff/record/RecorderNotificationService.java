/*
 * A service that puts the app in the foreground while it is bound for recording. Binding creates a
 * notification channel, posts a foreground notification and then initialises the recorder's audio
 * capture. Destroying the service removes that notification. onBind returns null, so binding
 * clients get no interface, and Android does not deliver onServiceConnected for a null binder.
 */
package com.vivo.phonehandoff.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.util.VLog;

public class RecorderNotificationService extends Service {
    private static final String TAG = "RecorderNotificationService";
    private static final int NOTIFICATION_ID = 12;
    private static final String NOTIFICATION_CHANNEL_ID = "my_channel_12";

    @Override
    public void onCreate() {
        super.onCreate();
        VLog.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        VLog.i(TAG, "onBind");
        createNotification();
        // Runs after startForeground, so audio capture is set up only once the foreground
        // notification is posted.
        Recorder.RecorderSingletone.INSTANCE.getInstance().initAudioRecord();
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    private void createNotification() {
        VLog.i(TAG, "createNotification");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = getString(R.string.handoff_on_calling);
        String channelDescription = getString(R.string.handoff_can_switch_phone);
        // The channel is created on each bind under the same fixed id. Repeated binds therefore
        // reuse one channel instead of adding new ones.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);
        notificationManager.createNotificationChannel(channel);
        Bundle bundle = new Bundle();
        // The extras bundle carries a drawable resource id under this key. Nothing in this service
        // reads it back.
        bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_handoff_auth_dialog_logo);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(channelName)
                .setContentText(channelDescription)
                .setSmallIcon(R.drawable.vivo_phonehandoff_noti)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setExtras(bundle)
                .build();
        // Uses NOTIFICATION_ID, the same id that cancelNotification later cancels.
        startForeground(NOTIFICATION_ID, notification);

    }

    private void cancelNotification() {
        VLog.i(TAG, "cancelNotification");
        // Removes the foreground state together with its notification. The explicit cancel by id
        // that follows is a second removal step.
        stopForeground(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "onDestroy");
        cancelNotification();
        super.onDestroy();
    }
}
