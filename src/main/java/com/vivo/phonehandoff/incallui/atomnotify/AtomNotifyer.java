/*
 * Builds and sends the in-call atom notification through VCoreNtSender. The incoming-call
 * notification comes from showPendingCallNotification. The active or on-hold notification comes
 * from buildAndSendNotification, which first checks the call against CallList and InCallPresenter
 * and skips the send when nothing has changed. Each notification combines a capsule element, a
 * lock-screen element and a notification-center template, and SOS calls get their own colors,
 * icons and template. The singleton keeps the last-seen icon, status text, title and state plus a
 * showing flag, which delteNt clears when it removes the notification. initVCoreNtClient must
 * finish before isSupportAtomNotify returns true or delteNt does anything.
 */
package com.vivo.phonehandoff.incallui.atomnotify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.config.IVCoreNtConfigListener;
import com.vivo.assistant.vcorentsdk.entity.CapsuleElement;
import com.vivo.assistant.vcorentsdk.entity.NewLockScreen;
import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.init.VCoreNtClient;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.assistant.vcorentsdk.template.ContentTemp02;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.transfer.VCoreNtSender;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.ThreadPool;
import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.UserHandleUtils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.vipc.databus.request.Response;

import java.util.Objects;

/**
 * 原子通知
 *
 * 目前仅支持通话
 */
public class AtomNotifyer {

    private static final String TAG = "AtomNotifyer";

    /**
     * Zero-padded elapsed-time patterns placed into TimerFormat; hours 1, minutes 5 and seconds 9
     * give "01:05:09" with the HMS pattern, and minutes 5 and seconds 9 give "05:09" with the MS
     * pattern.
     */
    public static final String FORMAT_HMS_TEMPLATE = "%1$02d:%2$02d:%3$02d";
    public static final String FORMAT_MS_TEMPLATE = "%1$02d:%2$02d";

    /**
     * Expiry offset that generateVCoreNtVTO adds to System.currentTimeMillis(): 3*24*60*60*1000 =
     * 259,200,000 ms, which still fits in an int.
     */
    private static final int TIME_THREE_DAYS = 3* 24*60*60*1000;//3天

    /**
     * Created lazily by getInstance.
     */
    private static volatile AtomNotifyer sInstance = null;

    /**
     * Snapshot of the data last passed to checkForChangeAndSaveData (state, icon resource, status
     * string resource and title), used to decide whether a new send is needed; it only counts
     * while mIsShowingNotification is true.
     */
    private int mCallState = 0;
    private int mSavedIcon = 0;
    private int mSavedContent = 0;
    /**
     * True after a show or send; false after delteNt or changeShowingNotification(false). While
     * false, the next change check always reports a difference and delteNt returns early.
     */
    private boolean mIsShowingNotification = false;
    private String mSavedContentTitle = null;
    /**
     * Written on the pool thread at the end of initVCoreNtClient and read from callers' threads,
     * hence volatile.
     */
    volatile boolean hasVCoreNtClientInited = false;
    /**
     * Every show request and the delteNt request use this one id and business key pair.
     */
    private static final String ATOM_NOTIFICATION_ID = "com.android.incallui.INCALLUI_ATOM_NOTIFICATION_ID";
    private static final String ATOM_NOTIFICATION_BUSINESS_KEY = "com.android.incallui.INCALLUI_ATOM_NOTIFICATION_BUSINESS_KEY";

    public static AtomNotifyer getInstance(){
        if (sInstance == null){
            sInstance = new AtomNotifyer();
        }
        return sInstance;
    }

    private AtomNotifyer(){
    }

    public static boolean isSupportAtomNotify(){

        // Returns false until initVCoreNtClient has finished VCoreNtClient.init; after that the
        // answer comes from Config.isVCoreNtEnabled with the same value 268435729 that is used
        // when building and removing notifications.
        boolean hasVCoreNtClientInited = AtomNotifyer.getInstance().hasVCoreNtClientInited();
        if(!hasVCoreNtClientInited){
            VLog.i(TAG,"isSupportAtomNotify hasVCoreNtClientInited="+hasVCoreNtClientInited);
            return false;
        }

        // 原子通知展示位置
        boolean vCoreNtEnabled = Config.isVCoreNtEnabled(268435729);
        VLog.i(TAG,"isSupportAtomNotify vCoreNtEnabled="+vCoreNtEnabled);
        return vCoreNtEnabled;
    }

    /**
     * 展示来电信息
     * @param call
     * @param iTransferCallback
     */
    public void showPendingCallNotification(CallInfoModel call, ITransferCallback.Stub iTransferCallback){

        // Shows the ringing-call notification, with the caller name or the whitespace-stripped
        // number as title. One ACTION_PENDING_RINGING_CALL PendingIntent carrying this call's id
        // goes to both the capsule and the VTO builder. SOS calls get the capsule text "SOS", SOS
        // colors and icons, and bizType 2. Other calls get an empty capsule text, which
        // generateBasicCapsule leaves unset, and bizType 1. Unlike buildAndSendNotification, this
        // method runs no change check.
        String title = getContentTitle(call);
        PendingIntent answerPendingIntent = createPendingIntent(App.getContext(),"com.vivo.phonehandoff.ACTION_PENDING_RINGING_CALL",call.getId());

        CapsuleElement capsuleElement = null;
        NewLockScreen newLockScreen = null;
        ContentTemp tempLate = null;
        VCoreNtVTO vCoreNtVTO = null;
        int bizType;
        String status;
        if (call.isSOS()) {
            //sos
            capsuleElement = generateBasicCapsule(call, answerPendingIntent, "SOS", R.drawable.vivo_sos_state_in_call_default);
            newLockScreen = generateBasicNewLockScreen(R.color.dark, title, App.getContext().getString(R.string.sos_emergency_call_incoming), R.color.sos_atom_notify_bg_color, R.drawable.vivo_sos_new_lock_screen_icon);

            tempLate = generateNotifyCenterContentTemp(call, title, App.getContext().getString(R.string.sos_emergency_call_incoming));
            // bizType and status differ per branch; status ends up in the report strings built by
            // generateExtendBundle.
            bizType= 2;
            status="收到求助者来电";

        } else {
            //非sos
            capsuleElement = generateBasicCapsule(call, answerPendingIntent, "", R.drawable.vivo_ordinary_state_in_call_default);
            newLockScreen = generateBasicNewLockScreen(R.color.dark, title, App.getContext().getString(R.string.pendingcall_content), R.color.ordinary_atom_notify_new_lock_bg_color, R.drawable.vivo_ordinary_new_lock_screen_icon);

            tempLate = generateNotifyCenterContentTemp(call, title, App.getContext().getString(R.string.pendingcall_content));
            bizType=1;
            status="正在来电";
        }

        vCoreNtVTO = generateVCoreNtVTO(call, answerPendingIntent, tempLate,bizType, capsuleElement, newLockScreen,status);
        VCoreNtSender.sendCoreNt(App.getContext(), vCoreNtVTO, iTransferCallback);
        VLog.i(TAG,"showPendingCallNotification");
        // Marks the notification as showing so that a later delteNt removes it.
        mIsShowingNotification = true;
    }

    /**
     * 生成并推送
     * @param originalCall
     */
    public void buildAndSendNotification(CallInfoModel originalCall, ITransferCallback.Stub iTransferCallback) {

        // Only the call that CallList reports as active or in background is notified, and only
        // when it is the same call the caller passed in; originalCall must be non-null because its
        // id is read here.
        CallInfoModel call = CallList.getInstance().getActiveOrBackgroundCall();
        if (call == null) {
            VLog.i(TAG, "buildAndSendNotification call is null, so ignore notification.");
            return;
        }

        if (!call.getId().equals(originalCall.getId())) {
            VLog.i(TAG, "buildAndSendNotification call == null || !call.getId().equals(originalCall.getId())");
            return;
        }

        // Nothing is sent while the incoming-call window is showing.
        if(InCallPresenter.getInstance().isShowingIncomingWindow()){
            VLog.i(TAG, "buildAndSendNotification InCallPresenter.getInstance().foregroundIsInCallUI()");
            return;
        }

        int state = call.getState();

        int icon = getIconToDisplay(call);
        int callStatusDesc = getCallStatusDesc(call);
        String contentTitle = getContentTitle(call);

        // Skips the send when icon, status text, state and title all match the last saved values
        // while a notification is showing; the new values are saved even when nothing is sent.
        boolean shouldNotify = checkForChangeAndSaveData(icon,
                callStatusDesc,
                contentTitle, state);
        if (!shouldNotify) {
            VLog.i(TAG, "buildAndSendNotification checkForChangeAndSaveData");
            return;
        }

        // A ringing call passes the change check and has its data saved, but its notification is
        // sent only through showPendingCallNotification, not from here.
        if(state == CallState.RINGING){//铃声时不走这里
            VLog.i(TAG, "buildAndSendNotification state == HandoffConstant.CallState.RINGING");
        }else {
            buildAndSendAtomNotification(state,icon,contentTitle,call,iTransferCallback);
        }

    }

    /**
     * Returns true whenever no notification is showing. Otherwise it returns true only if a saved
     * field differs, with titles compared by equals and null matching null. Example: showing, with
     * icon, status and state unchanged and the title "1234" both times, gives false; a different
     * title gives true. The passed values overwrite the saved ones in every case.
     */
    private boolean checkForChangeAndSaveData(int icon, int content, String contentTitle,
                                              int state) {

        boolean isDiff = mIsShowingNotification ? (mSavedIcon != icon ||
                mSavedContent != content || mCallState != state
                || (contentTitle != null && !contentTitle.equals(mSavedContentTitle))
                || (contentTitle == null && mSavedContentTitle != null)) : true;

        mSavedIcon = icon;
        mSavedContent = content;
        mCallState = state;
        mSavedContentTitle = contentTitle;
        if (isDiff) VLog.i(TAG, "Data changed.  Showing notification");
        return isDiff;
    }

    /**
     * 构建并发送原子通知
     */
    public void buildAndSendAtomNotification(int state, int icon, String contentTitle, CallInfoModel call, ITransferCallback.Stub iTransferCallback) {

        // Only ACTIVE and ON_HOLD lead to a send; any other state sends nothing but still reaches
        // the flag update below.
        if (state == CallState.ACTIVE){//通话中
            // For an active call, the content is the Gson JSON of a TimerFormat whose base is
            // CallList's active time for this call, which the log below treats as a
            // SystemClock.elapsedRealtime() timestamp. elapsedFormatS stays null, and Gson omits
            // null fields by default.
            TimerFormat timerFormat = new TimerFormat();
            long elapsedTime = CallList.getInstance().getActiveTimeById(call.getId());
            timerFormat.base = elapsedTime;
            timerFormat.countDown = false;
            timerFormat.minUnit = "M";
            timerFormat.elapsedFormatHMS = FORMAT_HMS_TEMPLATE;
            timerFormat.elapsedFormatMS = FORMAT_MS_TEMPLATE;
            timerFormat.contentFormat = "%s";

            String elapsedJson = new Gson().toJson(timerFormat);
            sendIntervalAtomNotification(icon,elapsedJson,contentTitle,call,iTransferCallback);
            VLog.i(TAG, "buildAndSendNotification elapsedTime="+elapsedTime +",call.getDuration()="
                    +(SystemClock.elapsedRealtime()-CallList.getInstance().getActiveTimeById(call.getId())));
        } else if (state == CallState.ON_HOLD){//保持中
            // For a held call, the content is the localized notification_on_hold text, passed
            // through the same parameter that carries the timer JSON in the active case.
            sendIntervalAtomNotification(icon,App.getContext().getString(getCallStatusDesc(call)),contentTitle,call,iTransferCallback);
        }

        // Set after either branch so that delteNt will later remove the notification.
        mIsShowingNotification = true;
    }

    /**
     * 发送计时
     *
     * @param contentTitle
     * @param call
     */
    private void sendIntervalAtomNotification(int icon,String elapsedJson,String contentTitle, CallInfoModel call, ITransferCallback.Stub iTransferCallback) {

        // Taps on the capsule and on the notification send ACTION_ACTIVE_CALL with this call's id.
        // elapsedJson, either timer JSON or plain status text, becomes the capsule content, the
        // lock-screen description and the template's left message. SOS and ordinary calls differ
        // in lock-screen colors and icon, bizType and report status, while the capsule icon comes
        // from the caller.
        PendingIntent pendingIntent = createPendingIntent(App.getContext(), "com.vivo.phonehandoff.ACTION_ACTIVE_CALL",call.getId());

        VCoreNtVTO vCoreNtVTO = null;
        CapsuleElement capsuleElement = null;
        ContentTemp tempLate = null;
        NewLockScreen newLockScreen  = null;
        int bizType;
        String status = "";
        if (call.isSOS()) {
            //sos
            capsuleElement = generateBasicCapsule(call, pendingIntent, elapsedJson, icon);
            newLockScreen = generateBasicNewLockScreen(R.color.dark, contentTitle, elapsedJson, R.color.sos_atom_notify_bg_color, R.drawable.vivo_sos_new_lock_screen_icon);
            tempLate = generateNotifyCenterContentTemp(call, contentTitle, elapsedJson);
            bizType= 2;
            status="sos接听中";
        } else {
            // 非sos
            capsuleElement = generateBasicCapsule(call, pendingIntent, elapsedJson, icon);
            newLockScreen = generateBasicNewLockScreen(R.color.dark, contentTitle, elapsedJson, R.color.ordinary_atom_notify_new_lock_bg_color, R.drawable.vivo_ordinary_new_lock_screen_icon);
            tempLate = generateNotifyCenterContentTemp(call, contentTitle, elapsedJson);
            bizType=1;
            status="普通接听中";
        }
        vCoreNtVTO = generateVCoreNtVTO(call, pendingIntent, tempLate,bizType,capsuleElement,newLockScreen,status);
        VCoreNtSender.sendCoreNt(App.getContext(),vCoreNtVTO,iTransferCallback);
        VLog.i(TAG, "sendIntervalAtomNotification ");
    }

    /**
     * Both branches use the fixed id and key, leading arguments 0 and 6, an expiry three days from
     * now, the value 268435729, no swipe removal, a disabled timeout, no sound, the current user's
     * id and the report bundle; only SOS calls also set the SOS background color.
     */
    private VCoreNtVTO generateVCoreNtVTO(CallInfoModel call, PendingIntent pendingIntent, ContentTemp tempLate, int bizType, CapsuleElement capsuleElement, NewLockScreen newLockScreen, String status) {

        boolean sos = call.isSOS();

        Bundle bundle = generateExtendBundle(status,sos);

        VCoreNtVTO vCoreNtVTO;
        if (sos){
             vCoreNtVTO = new VCoreNtVTO.Builder(ATOM_NOTIFICATION_ID, ATOM_NOTIFICATION_BUSINESS_KEY,0, 6, System.currentTimeMillis()+ TIME_THREE_DAYS, 268435729, pendingIntent, tempLate, bizType, capsuleElement).setNewLockScreen(newLockScreen).setSupportScrollRemove(false).setBgColor(App.getContext().getColor(R.color.sos_atom_notify_bg_color)).setUserId(UserHandleUtils.getMyUserId()).disabledTimeout().setShowSound(false).setExtendBundle(bundle).build();
        }else {
             vCoreNtVTO = new VCoreNtVTO.Builder(ATOM_NOTIFICATION_ID, ATOM_NOTIFICATION_BUSINESS_KEY,0, 6, System.currentTimeMillis()+ TIME_THREE_DAYS, 268435729, pendingIntent, tempLate, bizType, capsuleElement).setNewLockScreen(newLockScreen).setSupportScrollRemove(false).setUserId(UserHandleUtils.getMyUserId()).disabledTimeout().setShowSound(false).setExtendBundle(bundle).build();
        }

        return vCoreNtVTO;
    }
    /**
     * 拓展bundle
     * @return
     */
    private Bundle generateExtendBundle(String status,boolean isEnhanceSos) {
        // Builds one report string and stores it under clickReport, exposureReport and
        // scrollRemoveReport. For a non-SOS call with status S, it reads
        // "server:telecom&server_info:inf_name:" plus the ordinary-call label, then
        // "#status:S#id:" plus ATOM_NOTIFICATION_ID; SOS calls use "sos" and the SOS label
        // instead.
        Bundle bundle = new Bundle();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("server:");
        String atomServer = isEnhanceSos ? "sos" : "telecom";
        stringBuffer.append(atomServer);
        stringBuffer.append("&server_info:");
        stringBuffer.append("inf_name:");
        stringBuffer.append(isEnhanceSos ? "sos通话" : "普通电话");
        stringBuffer.append("#status:");
        stringBuffer.append(status);
        stringBuffer.append("#id:");
        stringBuffer.append(ATOM_NOTIFICATION_ID);
        bundle.putString("clickReport", stringBuffer.toString());
        bundle.putString("exposureReport", stringBuffer.toString());
        bundle.putString("scrollRemoveReport", stringBuffer.toString());

        return bundle;
    }

    /**
     * 生成通知中心模板
     * @param call
     */
    private ContentTemp generateNotifyCenterContentTemp(CallInfoModel call, String title, String elapsedJson) {
        // SOS calls use ContentTemp02 and other calls ContentTemp01. Both set the title as
        // content, the given text as the left message, the hang-up icon on the right and no main
        // icon, and a click sends ACTION_HANG_UP_CALL for this call.
        ContentTemp tempLate;
        if (call.isSOS()) {
            //sos
            tempLate = new ContentTemp02.Builder().setContent(title).setLeftEnhanceMsg(elapsedJson).setRightIcon(Icon.createWithResource(App.getContext(), R.drawable.vivo_atom_notify_hungup_icon)).setClickResp(createPendingIntent(App.getContext(),"com.vivo.phonehandoff.ACTION_HANG_UP_CALL", call.getId())).setIcon(null).build();
        } else {
            //非sos
            tempLate = new ContentTemp01.Builder().setContent(title).setLeftEnhanceMsg(elapsedJson).setRightIcon(Icon.createWithResource(App.getContext(), R.drawable.vivo_atom_notify_hungup_icon)).setClickResp(createPendingIntent(App.getContext(),"com.vivo.phonehandoff.ACTION_HANG_UP_CALL", call.getId())).setIcon(null).build();
        }
        return tempLate;
    }

    /**
     * 生成新锁屏
     */
    public NewLockScreen generateBasicNewLockScreen(int color, String content, String desc, int bgColor, int iconResId) {
        // The color and bgColor arguments are resource ids resolved to color values here, and
        // iconResId is wrapped as a resource Icon.
        NewLockScreen newLockScreen = new NewLockScreen();
        newLockScreen.setTextColor(App.getContext().getColor(color));
        newLockScreen.setContent(content);
        newLockScreen.setDesc(desc);
        newLockScreen.setBgColor(App.getContext().getColor(bgColor));
        newLockScreen.setIcon(Icon.createWithResource(App.getContext(), iconResId));
        return newLockScreen;
    }

    /**
     * 生成动画元素
     */
    public CapsuleElement generateBasicCapsule(CallInfoModel call, PendingIntent pendingIntent, String content, int iconResId) {
        // The background is the SOS color for SOS calls and white otherwise; empty or null content
        // is not set, which is how the ringing non-SOS capsule ends up with no text.
        VLog.i(TAG, "generateBasicCapsule " + " ,isEnhanceSos=" + call.isSOS());
        CapsuleElement element = new CapsuleElement();
        if (call.isSOS()){
            element.setBgColor(App.getContext().getColor(R.color.sos_atom_notify_bg_color));
        }else {
            element.setBgColor(App.getContext().getColor(R.color.color_white));
        }
        element.setClickResp(pendingIntent);
        element.setIcon(Icon.createWithResource(App.getContext(), iconResId));
        if (!TextUtils.isEmpty(content)) {
            element.setContent(content);
        }
        element.disabledTimeout();
        return element;
    }

    /**
     * Any state other than ON_HOLD, ringing included, maps to the ongoing-call string; the result
     * is a string resource id, not text.
     */
    public static int getCallStatusDesc(CallInfoModel call) {
        if (call.getState() == CallState.ON_HOLD) {
            return R.string.notification_on_hold;
        } else {
            return R.string.notification_ongoing_call;
        }
    }

    /**
     * Prefers the name. Without a name, it returns the phone number with all whitespace removed
     * ("12 34 56" becomes "123456"), or returns an empty or null number unchanged.
     */
    public static String getContentTitle(CallInfoModel call) {

        if(TextUtils.isEmpty(call.getName())){
            if (!TextUtils.isEmpty(call.getPhoneNumber())) {
                return call.getPhoneNumber().replaceAll("\\s*", "");
            } else {
                return call.getPhoneNumber();
            }
        }else {
            return call.getName();
        }
    }

    /**
     * Picks one of four drawables from two tests: whether the call is held, and whether it is an
     * SOS call.
     */
    public static int getIconToDisplay(CallInfoModel call) {
        if (call.getState() == CallState.ON_HOLD) {
            if (call.isSOS()) {
                return R.drawable.vivo_sos_state_on_hold_default;
            } else {
                return R.drawable.vivo_ordinary_state_on_hold_default;
            }
        } else {
            if (call.isSOS()) {
                return R.drawable.vivo_sos_state_in_call_default;
            } else {
                return R.drawable.vivo_ordinary_state_in_call_default;
            }
        }
    }


    /**
     * Every intent targets NotificationBroadcastReceiver with request code 0, so PendingIntents
     * with the same action match whatever their extras. FLAG_UPDATE_CURRENT then makes the newest
     * call_id replace the earlier one, and FLAG_IMMUTABLE stops the receiving side from filling in
     * the intent.
     */
    private static PendingIntent createPendingIntent(Context context, String actionName, String callId) {
        Intent intent = new Intent(actionName, null, context, App.NotificationBroadcastReceiver.class);
        intent.putExtra("call_id", callId);
        return PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 删除通知，需要先初始化VCoreNtClient
     */
    public void delteNt() {

        // Does nothing before init or when no notification is marked showing. The flag is cleared
        // before the send, so a second call returns early even if the removal failed, and the
        // result is only logged.
        if(!hasVCoreNtClientInited){
            return;
        }

        if(!mIsShowingNotification){
            return;
        }
        mIsShowingNotification = false;
        VLog.i(TAG, "delteNt isEnabled="+ Config.isVCoreNtEnabled(268435729));
        // Removal request: the same id and business key with 1 as the third argument (showing
        // passes 0), plus locations set to 268435729.
        VCoreNtVTO vCoreNtVTO = new VCoreNtVTO.Builder(ATOM_NOTIFICATION_ID,ATOM_NOTIFICATION_BUSINESS_KEY,1).setLocations(268435729).build();
        VCoreNtSender.sendCoreNt(App.getContext(),vCoreNtVTO,new ITransferCallback.Stub(){

            @Override
            public void onResult(int i, Response response) throws RemoteException {
                if (response != null && response.isSuccess()) {
                    VLog.i(TAG, "delteNt ret=true");
                } else {
                    VLog.i(TAG, "delteNt ret=false");
                }
            }

        });
    }

    /**
     * Sets the showing flag to b directly; false makes the next change check send regardless of
     * saved data and makes delteNt return early.
     */
    public void changeShowingNotification(boolean b) {
        mIsShowingNotification = b;
    }

    /**
     * Returns at once once init has finished; otherwise it runs init on a pool thread.
     */
    public void initVCoreNtClient() {


        if(hasVCoreNtClientInited){
            return;
        }
        Objects.requireNonNull(ThreadPool.ThreadPoolSingletone.INSTANCE.getInstance()).excute(new Runnable() {
            @Override
            public void run() {
                // Gives the pool thread a Looper if it has none before VCoreNtClient.init runs on
                // it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                VLog.i(TAG, "initVCoreNtClient--");
                // Config and version changes only log the support state; switch and location
                // changes also ask InCallPresenter to update the notification for CallList's first
                // call.
                VCoreNtClient.init(App.getContext(), new IVCoreNtConfigListener() {
                    @Override
                    public void onJoviConfigChange() {
                        VLog.i(TAG, "onJoviConfigChange--isSupportAtomNotify="+isSupportAtomNotify());
                    }

                    @Override
                    public void onJoviVersionChange() {
                        VLog.i(TAG, "onJoviVersionChange--isSupportAtomNotify="+isSupportAtomNotify());
                    }

                    @Override
                    public void onBusinessSwitchChange() {
                        VLog.i(TAG, "onBusinessSwitchChange--isSupportAtomNotify="+isSupportAtomNotify());
                    }

                    @Override
                    public void onVCoreSwitchChange() {
                        VLog.i(TAG, "onVCoreSwitchChange--isSupportAtomNotify="+isSupportAtomNotify());
                        /*重新发起通知*/
                        InCallPresenter.getInstance().updateNotification(CallList.getInstance().getFirstCall());
                    }

                    @Override
                    public void onVCoreLocationChange(int location) {
                        VLog.i(TAG, "onVCoreLocationChange---"+location+"--isSupportAtomNotify="+isSupportAtomNotify());
                        /*重新发起通知*/
                        InCallPresenter.getInstance().updateNotification(CallList.getInstance().getFirstCall());
                    }
                });
                // The flag is set only after init returns. Looper.loop() then runs this thread's
                // message loop and does not return while the looper runs, so the pool thread stays
                // occupied.
                hasVCoreNtClientInited = true;
                Looper.loop();
            }
        });
    }

    public boolean hasVCoreNtClientInited() {
        return hasVCoreNtClientInited;
    }

}
