/*
 * Keeps one status-bar notification in step with the state of a handed-off call, using the fixed
 * id IN_CALL_NOTIFICATION. updateNotification sends each state down one path: a disconnected call
 * cancels everything, a ringing call gets an incoming-call notification, and an active or held
 * call gets an ongoing one. When AtomNotifyer supports it, each path tries the atom notification
 * first. Its callback then either removes the normal notification, or removes the atom one and
 * posts a normal Notification.Builder notification instead. The mIsShowingNotification flag and
 * the saved fields are shared by all paths, and checkForChangeAndSaveData uses them to decide
 * whether to post again. Call start times are stored per call id in CallList, so the chronometer
 * survives repeated updates.
 */
package com.vivo.phonehandoff.incallui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telecom.PhoneAccount;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.incallui.atomnotify.AtomNotifyer;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.CallUtils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.vipc.databus.request.Response;

public class StatusBarNotifier {
    private static final String TAG = "StatusBarNotifier";

    /**
     * Every notify and cancel in this class uses this id, so posting a new notification replaces
     * the one already shown.
     */
    public static final int IN_CALL_NOTIFICATION = 10002;
    private static final String CHANNEL_ID = "incall";

    private static final int COLOR_BLUE = 0xFF75ADF9;
    private static final int COLOR_RED = 0xFFFB3434;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    /**
     * Set to true after a normal post or a successful atom send, and cleared by the three cancel
     * methods. While it is false, checkForChangeAndSaveData always reports a change.
     */
    boolean mIsShowingNotification = false;

    // These save the last Notification we sent. If any of these fields
    // change in the future, we should re-send it.
    private int mCallState = 0;
    private int mSavedIcon = 0;
    private int mSavedContent = 0;
    private String mSavedContentTitle = null;

    public StatusBarNotifier(Context context) {
        // A null context falls back to the application context from App.
        mContext = context == null ? App.getContext() : context;
        mNotificationManager =
            (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        AtomNotifyer.getInstance().initVCoreNtClient();
    }

    public boolean isShowedNotification() {
        return mIsShowingNotification;
    }

    /**
     * States other than DISCONNECTED, RINGING, ON_HOLD and ACTIVE match no branch, so they leave
     * the current notification as it is.
     */
    public void updateNotification(final CallInfoModel call) {
        if (call == null) {
            VLog.i(TAG, " updateNotification call = null ");
            return;
        }
        VLog.i(TAG, " updateNotification call = " + call);
        if (call.getState() == CallState.DISCONNECTED) {
            cancelInCall();
            return;
        }

        if (call.getState()== CallState.RINGING) {
            // The secondary-call check decides whether the incoming notification offers
            // hang-up-and-answer instead of plain answer.
            executeIncomingCallNotification(call, CallUtils.isSecondaryIncomingCall());
        } else if (call.getState() == CallState.ON_HOLD ||
            call.getState() == CallState.ACTIVE) {
            executeActiveOrHoldCallNotification(call);
        }
    }

    private void executeActiveOrHoldCallNotification(final CallInfoModel call) {
        if (AtomNotifyer.isSupportAtomNotify()) {
            // The callback decides the outcome: on success the normal notification is removed, and
            // on failure, including a null response, the atom notification is deleted and the
            // normal one is posted.
            AtomNotifyer.getInstance().buildAndSendNotification(call, new ITransferCallback.Stub() {
                @Override
                public void onResult(int location, Response response) throws RemoteException {
                    boolean isSuccess = response != null && response.isSuccess();
                    VLog.i(TAG, "buildAndSendNotification---location=" + location + ",isSuccess=" + isSuccess);
                    if (isSuccess) {
                        // cancelNomal clears the flag, so it must be set back to true on the next
                        // line.
                        cancelNomal();
                        mIsShowingNotification = true;
                        AtomNotifyer.getInstance().changeShowingNotification(true);
                    } else {
                        VLog.i(TAG, "buildAndSendNotification---nomal--onResult");
                        cancelAtom();
                        showActiveOrHoldCallNotification(call);
                    }
                }
            });

        } else {
            VLog.i(TAG, "buildAndSendNotification---nomal");
            // Removes any atom notification left over from an earlier state before the normal one
            // is posted.
            cancelAtom();
            showActiveOrHoldCallNotification(call);
        }

    }

    final void showActiveOrHoldCallNotification(CallInfoModel call) {
        // With no name, the number is wrapped in U+202D (left-to-right override) and U+202C (pop
        // directional formatting), so its digits stay left to right in right-to-left locales.
        final String contentTitle = TextUtils.isEmpty(call.getName()) ? "\u202D" + call.getPhoneNumber() + "\u202C" : call.getName();
        final String phoneNumber = call.getPhoneNumber();
        // Returns early only when the title, state and resources match the last post and a
        // notification is still showing. This stops identical repeated updates from posting again.
        if (!checkForChangeAndSaveData(R.drawable.vivo_handoff_auth_dialog_logo,
                R.string.notification_ongoing_call, contentTitle, call.getState())) {
            return;
        }

        final Notification.Builder builder = getNotificationBuilder();
        builder.setContentIntent(createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_ACTIVE_CALL", call));
        builder.setContentText(mContext.getString(R.string.notification_ongoing_call));
        builder.setSmallIcon(R.drawable.vivo_phonehandoff_noti);
        builder.setContentTitle(contentTitle);
        Bundle bundle = new Bundle();
        bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_handoff_auth_dialog_logo);
        bundle.putBoolean("custom_ongoing_notification_on_keyguard", true);
        bundle.putBoolean("custom_always_expand", true);
        builder.setExtras(bundle);

       // On the path through executeActiveOrHoldCallNotification the state is always ACTIVE or
       // ON_HOLD, so the else branch runs only if another caller passes a different state.
       if (call.getState() == CallState.ACTIVE || call.getState() == CallState.ON_HOLD) {
           builder.setUsesChronometer(true);
           // Remember when the call first became active so the chronometer keeps running across updates
           if (CallList.getInstance().getActiveTimeById(call.getId()) == -1) {
               // A stored value of -1 means no start time exists yet for this call id, so the
               // first active update records the current elapsed-realtime clock.
               long saveTime = SystemClock.elapsedRealtime();
               CallList.getInstance().putActiveTime(call.getId(), saveTime);
           }
            // Turns the elapsed-realtime start into wall-clock time. For example, wall clock
            // 1,000,000, stored start 50,000 and elapsed now 80,000 give 1,000,000 + 50,000 −
            // 80,000 = 970,000, which is 30 s ago, so the chronometer shows 0:30.
            builder.setWhen(System.currentTimeMillis()
                    + CallList.getInstance().getActiveTimeById(call.getId()) - SystemClock.elapsedRealtime());
            builder.setShowWhen(true);
        } else {
            builder.setUsesChronometer(false);
            builder.setShowWhen(false);
        }

        // The ticker is a state digit (1 for held, 3 otherwise) followed by the stored start time.
        // For example, a held call with start 50000 gets the ticker "150000".
        int tickerState = (call.getState() == CallState.ON_HOLD) ? 1 : 3;
       long activeTime = CallList.getInstance().getActiveTimeById(call.getId());
       builder.setTicker(tickerState + String.valueOf(activeTime));
        // The person URI is added only when a number exists, and it is built as a tel: URI from
        // the raw number.
        if (!TextUtils.isEmpty(call.getPhoneNumber())) {
            builder.addPerson(Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneNumber, null).toString());
        }

        addHangupAction(builder, call);
        final Notification notification = builder.build();
        VLog.i(TAG, "Notifying IN_CALL_NOTIFICATION: " + notification);
        mNotificationManager.notify(IN_CALL_NOTIFICATION, notification);
        mIsShowingNotification = true;
    }

    private void addAnswerAction(Notification.Builder builder, CallInfoModel call) {
        CharSequence markedText = markColorOfText(mContext.getText(R.string.answer_text), COLOR_BLUE);
        Notification.Action action = new Notification.Action.Builder(
                Icon.createWithResource("", 0), markedText,
                createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_ANSWER_CALL", call)).build();
        builder.addAction(action);
    }

    /**
     * A space is put before the red label, and the action's broadcast carries the call id to the
     * receiver.
     */
    private void addHangupAction(Notification.Builder builder, CallInfoModel call) {
        String defaultSpace = " ";
        CharSequence markedText = markColorOfText(defaultSpace + mContext.getText(R.string.hangup_text), COLOR_RED);
        Notification.Action action = new Notification.Action.Builder(
                    Icon.createWithResource(mContext, R.drawable.vivo_atom_notify_hungup_icon),
                    markedText,
                    createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_HANG_UP_CALL", call)).build();
        builder.addAction(action);
    }

    /**
     * Uses the same label and icon as hang-up but sends the reject action, so the receiver tells
     * the two apart only by the action string.
     */
    private void addRejectAction(Notification.Builder builder, CallInfoModel call) {
        String defaultSpace = " ";
        CharSequence markedText = markColorOfText(defaultSpace + mContext.getText(R.string.hangup_text), COLOR_RED);
        Notification.Action action = new Notification.Action.Builder(
                Icon.createWithResource(mContext, R.drawable.vivo_atom_notify_hungup_icon),
                markedText,
                createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_REJECT_CALL", call)).build();
        builder.addAction(action);
    }

    /**
     * Used only for a second incoming call, so the user can end the current call and answer the
     * new one with a single action.
     */
    private void addHangupAndAnswerAction(Notification.Builder builder, CallInfoModel call) {
        CharSequence markedText = markColorOfText(mContext.getText(R.string.hangup_and_answer_text), COLOR_BLUE);
        Notification.Action action = new Notification.Action.Builder(
                Icon.createWithResource(mContext, R.drawable.vivo_float_window_hangup_and_answer),
                markedText,
                createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_HANG_UP_AND_ANSWER_CALL", call)).build();
        builder.addAction(action);
    }

    /**
     * Colors the whole text with one span. EXCLUSIVE_EXCLUSIVE stops text added later at either
     * edge from taking on the color.
     */
    private static CharSequence markColorOfText(CharSequence content, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        sb.setSpan(new ForegroundColorSpan(color), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Returns true if the icon, content, state or title differ from the last saved values, or if
     * nothing is showing. The saved values are overwritten even when it returns false. Titles are
     * compared null-safely: null against null counts as unchanged, and null against a saved title
     * counts as changed.
     */
    private boolean checkForChangeAndSaveData(int icon, int content, String contentTitle, int callState) {
        boolean retval;
        boolean isTitleChanged = (contentTitle != null && !contentTitle.equals(mSavedContentTitle))
                || (contentTitle == null && mSavedContentTitle != null);
        retval = (mSavedIcon != icon) || (mSavedContent != content) || (mCallState != callState)
                || isTitleChanged;

        retval |= !mIsShowingNotification;

        // Store the data so we can skip an update if the notification has the same data
        mSavedIcon = icon;
        mSavedContent = content;
        mCallState = callState;
        mSavedContentTitle = contentTitle;

        if (retval) {
            VLog.i(TAG, "Data changed.  Showing notification");
        }

        return retval;
    }

    private void executeIncomingCallNotification(final CallInfoModel call, final boolean isSecond) {
        if (AtomNotifyer.isSupportAtomNotify()) {
            AtomNotifyer.getInstance().showPendingCallNotification(call, new ITransferCallback.Stub() {
                @Override
                public void onResult(int location, Response response) throws RemoteException {
                    // A null response counts as a failure, so the normal notification is posted as
                    // the fallback.
                    boolean isSuccess = response != null && response.isSuccess();
                    VLog.i(TAG, "showPendingCallNotification---location=" + location + ",isSuccess=" + isSuccess);
                    if (isSuccess) {
                        cancelNomal();
                        mIsShowingNotification = isSuccess;
                        AtomNotifyer.getInstance().changeShowingNotification(isSuccess);
                    } else {
                        VLog.i(TAG, "showPendingCallNotification---nomal--onResult");
                        cancelAtom();
                        showPendingCallNotification(call, isSecond);
                    }
                }
            });
        } else {
            VLog.i(TAG, "showPendingCallNotification---nomal");
            cancelAtom();
            showPendingCallNotification(call, isSecond);
        }
    }

    /**
     * The change check's result is ignored here, so an incoming notification is always posted
     * again. The call still updates the saved fields, so a later active update with the same title
     * but a new state is seen as a change.
     */
    final void showPendingCallNotification(final CallInfoModel call, boolean needHangup) {
        final Notification.Builder builder = getNotificationBuilder();
        String displayName = TextUtils.isEmpty(call.getName()) ? "\u202D" + call.getPhoneNumber() + "\u202C" : call.getName();
        checkForChangeAndSaveData(R.drawable.vivo_handoff_auth_dialog_logo, R.string.float_call_pad_index,
                displayName, call.getState());

        builder.setContentIntent(createPendingIntent(mContext, "com.vivo.phonehandoff.ACTION_PENDING_RINGING_CALL", call));
        builder.setContentText(mContext.getString(R.string.float_call_pad_index));
        builder.setSmallIcon(R.drawable.vivo_phonehandoff_noti);
        Bundle bundle = new Bundle();
        bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_handoff_auth_dialog_logo);
        bundle.putBoolean("custom_ongoing_notification_on_keyguard", true);
        bundle.putBoolean("custom_always_expand", true);
        builder.setExtras(bundle);
        builder.setContentTitle(displayName);
        builder.setUsesChronometer(false);
        // With the time set to now and no chronometer, the notification shows when the ringing
        // update was posted.
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        // The ticker uses the prefix 6 for the ringing state, followed by whatever start time is
        // stored for the call, which may be -1.
        builder.setTicker("6" + String.valueOf(CallList.getInstance().getActiveTimeById(call.getId())));
        if (needHangup) {
            // Another call is already in progress: offer to hang it up and answer this one
            addRejectAction(builder, call);
            addHangupAndAnswerAction(builder, call);
        } else {
            addRejectAction(builder, call);
            addAnswerAction(builder, call);
        }

        final Notification notification = builder.build();
        VLog.i(TAG, "showPendingCallNotification: " + notification);
        mNotificationManager.notify(IN_CALL_NOTIFICATION, notification);
        mIsShowingNotification = true;
    }

    private static PendingIntent createPendingIntent(Context context, String action, CallInfoModel call) {
        // An explicit intent sends the broadcast to App.NotificationBroadcastReceiver, with the
        // call id as the only extra.
        Intent it = new Intent(action, null, context, App.NotificationBroadcastReceiver.class);
        it.putExtra("call_id", call.getId());
        // Every intent uses request code 0, so PendingIntents are told apart by action and
        // component. Two calls that use the same action share one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its call_id with the newest one.
        return PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Creates the channel only if it is missing. Every builder is ongoing, has maximum priority
     * and has the call category.
     */
    private Notification.Builder getNotificationBuilder() {
        final NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            initNotificationChannel(mContext);
        }
        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCategory(Notification.CATEGORY_CALL);
        return builder;
    }

    /**
     * Removes both the normal and the atom notification, which is needed when a call disconnects
     * because either kind may be showing.
     */
    protected void cancelInCall() {
        if (mIsShowingNotification) {
            VLog.i(TAG, "showing notification before,now to cancel it");
            mIsShowingNotification = false;
        }
        mNotificationManager.cancel(IN_CALL_NOTIFICATION);
        VLog.i(TAG, "cancelInCall()...");
        AtomNotifyer.getInstance().delteNt();
    }

    /**
     * Removes only the system notification and leaves any atom notification in place. It is used
     * after an atom send succeeds.
     */
    protected void cancelNomal() {
        if (mIsShowingNotification) {
            VLog.i(TAG, "showing normal notification before,now to cancel it");
            mIsShowingNotification = false;
        }
        mNotificationManager.cancel(IN_CALL_NOTIFICATION);
        VLog.i(TAG, "cancelNomal()...");
    }

    /**
     * Deletes only the atom notification, so the normal notification that follows is the only one
     * left.
     */
    protected void cancelAtom() {
        if (mIsShowingNotification) {
            VLog.i(TAG, "showing atom notification before,now to cancel it");
            mIsShowingNotification = false;
        }
        VLog.i(TAG, "cancelAtom()...");
        AtomNotifyer.getInstance().delteNt();
    }

    /**
     * Creates a high-importance channel. Its sound is set to null, so notifications posted on it
     * make no channel sound. It is static, so callers can set it up without a notifier instance.
     */
    public static void initNotificationChannel(Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel inCallChannel = new NotificationChannel(CHANNEL_ID,
                context.getText(R.string.inCallLabel), NotificationManager.IMPORTANCE_HIGH);
        inCallChannel.setSound(null, null);
        nm.createNotificationChannel(inCallChannel);
    }
}
