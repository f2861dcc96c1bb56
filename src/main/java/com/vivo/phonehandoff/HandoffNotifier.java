/*
 * Posts one call-category notification under a fixed ID. Its content tap and its single action
 * button each send a broadcast to App.NotificationBroadcastReceiver with one of two action
 * strings. onReceive dispatches on those strings: the content action opens the settings screen,
 * and the button action either opens that screen with an auth flag or turns the feature switch on.
 * Every onReceive path that matches an action ends by cancelling the same notification ID. One
 * shared instance is used, and its NotificationManager is cached on first use.
 */
package com.vivo.phonehandoff;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.ui.HandoffManager;
import com.vivo.phonehandoff.ui.PhoneHandoffSettingActivity;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.phonehandoff.util.event.VDCUtils;
import com.vivo.tipssdk.TipsSdk;

public class HandoffNotifier {

    private static final String CHANNEL_ID = "phone_handoff_notifier";
    /**
     * The same ID is used by notify and by both cancel paths, so the three must stay in step for
     * the cancel to remove what was posted.
     */
    private static final int HANDOFF_NOTIFICATION = 10018;
    /**
     * This is an opaque ARGB value, used only to tint the action label.
     */
    private static final int COLOR_BLUE = 0xFF589CF8;
    private NotificationManager mNotificationManager;
    private static final String TAG = "HandoffNotifier";

    /**
     * onReceive matches these exact strings. An action text changed after a notification was
     * posted would fall through the switch and do nothing.
     */
    private static final String ACTION_OPEN_PHNOE_HANDOFF_CONTENT = "com.vivo.phonehandoff.ACTION_OPEN_PHNOE_HANDOFF_CONTENT";
    private static final String ACTION_OPEN_PHNOE_HANDOFF = "com.vivo.phonehandoff.ACTION_OPEN_PHNOE_HANDOFF";


    /**
     * With the holder idiom, the instance is created on the first getInstance call, when the JVM
     * initialises the holder class once.
     */
    public static HandoffNotifier getInstance() {
        return HandoffNotifierHolder.INSTANCE;
    }

    private static class HandoffNotifierHolder{
        private static final HandoffNotifier INSTANCE = new HandoffNotifier();
    }

    public void smartNotiExcute() {
        smartNotiExcute("com.vivo.phonehandoff.MainActivity", "com.vivo.phonehandoff");
    }

    /**
     * This passes both arguments straight to TipsSdk. The no-argument overload supplies this app's
     * main activity and package.
     */
    public void smartNotiExcute(String componentType, String packageName) {
        TipsSdk.smartNotiExcute(componentType, packageName);
    }


    /**
     * The content tap carries ACTION_OPEN_PHNOE_HANDOFF_CONTENT and the button carries
     * ACTION_OPEN_PHNOE_HANDOFF. Posting again with HANDOFF_NOTIFICATION replaces any notification
     * already shown under that ID rather than adding a second one.
     */
    public void showActiveOrHoldCallNotification(Context context) {
        String notificationTitle = context.getString(R.string.phone_handoff_notifier_title);
        Notification.Builder builder = getNotificationBuilder(context);

        builder.setContentIntent(createPendingIntent(context,ACTION_OPEN_PHNOE_HANDOFF_CONTENT));
        builder.setContentText(context.getString(R.string.phone_handoff_notifier_title_sub));
        builder.setSmallIcon(R.drawable.stat_in_call);
        builder.setContentTitle(notificationTitle);
        Bundle extras = new Bundle();
        extras.putInt("vivo.summaryIconRes",
                R.drawable.stat_in_call_default);
        extras.putBoolean("custom_ongoing_notification_on_keyguard", true);
        // setExtras replaces the builder's extras as a whole; getNotificationBuilder sets none, so
        // nothing is lost.
        builder.setExtras(extras);

        // No timestamp or running timer is shown on the notification.
        builder.setUsesChronometer(false);
        builder.setShowWhen(false);

        addHangupAction(context, builder);

        Notification notification = builder.build();
        VLog.i(TAG, "Notifying IN_CALL_NOTIFICATION: " + notification);
        getNotificationManager(context).notify(HANDOFF_NOTIFICATION, notification);
    }

    /**
     * The manager is fetched from the context of the first call and then reused for every later
     * call.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    public void onReceive(Context context, Intent intent) {
        VLog.i(TAG, "onReceive intent=" + intent);
        String action = intent.getAction();
        // If the intent has no action, the method returns; an action matching neither case is
        // ignored, and the notification stays up.
        if (null == action) {
            return;
        }
        switch (action) {
            case ACTION_OPEN_PHNOE_HANDOFF_CONTENT:
                gotoPhoneHandoff(context, false);
                break;
            case  ACTION_OPEN_PHNOE_HANDOFF:
                openPhoneHandoff(context);
                break;
        }

    }

    private void gotoPhoneHandoff(Context context, boolean isAuth) {
        Intent intent = new Intent(context, PhoneHandoffSettingActivity.class);
        // NEW_TASK is required because the context here may come from a broadcast receiver rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The settings screen is told whether to open its auth flow (false from the content tap,
        // true from openPhoneHandoff) and that the launch source is "2".
        intent.putExtra("key_extra_data_open_auth", isAuth);

        intent.putExtra("is_from", "2");
        // 跳转界面
        context.startActivity(intent);
        // 关闭通知
        getNotificationManager(context).cancel(HANDOFF_NOTIFICATION);
    }

    private void openPhoneHandoff(Context context) {
        VLog.i(TAG, "openPhoneHandoff");
        // If the user is not yet authorised, the settings screen opens with the auth flag.
        // Otherwise the feature switch is turned on directly and the click is reported.
        if (!HandoffManager.isPhoneHandoffAuth(context)) {
            gotoPhoneHandoff(context, true);
        } else {
            try {
                BusinessManager.getInstance().setFeatureSwitch(true);
                VDCUtils.uploadGuideSwitchClick("2", "1");
            } catch (Exception e) {
                // The exception is caught so that the cancel below still runs.
                Log.e(TAG, "updatePhoneHandoffFirstEnter exception", e);
            }
        }
        getNotificationManager(context).cancel(HANDOFF_NOTIFICATION);
    }

    private PendingIntent createPendingIntent(Context context, String action) {
        Intent intent = new Intent(action, null, context,
                App.NotificationBroadcastReceiver.class);
        // Both pending intents use request code 0, but their actions differ, so the system keeps
        // them as two distinct broadcasts.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification.Builder getNotificationBuilder(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Check if the notification channel has already been created.
        NotificationChannel notificationChannel = notificationManager
                .getNotificationChannel(CHANNEL_ID);
        // The channel is created only when missing, so its settings are set once, on the first
        // build.
        if (notificationChannel == null) {
            initNotificationChannel(context);
        }

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);

        // This notification is not ongoing, so the user can swipe it away. On channel-based
        // Android, the channel's IMPORTANCE_HIGH governs rather than PRIORITY_MAX.
        builder.setOngoing(false);
        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setCategory(Notification.CATEGORY_CALL);

        return builder;
    }

    private void addHangupAction(Context context, Notification.Builder builder) {
        Icon icon = Icon.createWithResource(context, 0);
        // The label is the phone_handoff_open string tinted blue. Despite the method name, this
        // action broadcasts ACTION_OPEN_PHNOE_HANDOFF.
        CharSequence title = markColorOfText(context.getString(R.string.phone_handoff_open),
                COLOR_BLUE);


        PendingIntent endCallPendingIntent = createPendingIntent(context,ACTION_OPEN_PHNOE_HANDOFF);
        Notification.Action openAction = new Notification.Action.Builder(
                icon, title, endCallPendingIntent).build();
        builder.addAction(openAction);
    }

    private static CharSequence markColorOfText(CharSequence text, int color) {
        SpannableStringBuilder coloredTitle = new SpannableStringBuilder(text);
        // The span covers the whole text. EXCLUSIVE_EXCLUSIVE means text inserted at either edge
        // later is not coloured; empty text gives a 0 to 0 span.
        coloredTitle.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coloredTitle;
    }

    public void initNotificationChannel(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getText(R.string.inCallLabel), NotificationManager.IMPORTANCE_HIGH);
        // Clearing the sound makes the channel silent. Re-creating an existing channel ID does not
        // change its importance or sound.
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }


}
