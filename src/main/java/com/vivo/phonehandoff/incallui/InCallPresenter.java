/*
 * Coordinates the phone-handoff call UI: it decides whether the floating in-call window or a
 * status bar notification shows a call, wakes the screen for incoming calls, and runs the audio
 * route chooser dialog. One instance is built by createInstance, which runs setUp; getInstance
 * returns null until then. Call events arrive through CallStateListener and are mirrored into the
 * CallList before the window or notification is refreshed. User actions (accept, reject, hang up)
 * change the call's state locally, update the CallList, then forward the call to BusinessManager.
 * The audio dialog's rows come from mVoiceModeList, and clicked positions are mapped back against
 * that list's order.
 */
package com.vivo.phonehandoff.incallui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.telecom.CallAudioState;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.audio.AudioRouterManager;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.business.CallStateListener;
import com.vivo.phonehandoff.business.PadAudioManager;
import com.vivo.phonehandoff.incallui.dialog.VoiceChooseDialog;
import com.vivo.phonehandoff.incallui.floating.IFloatUi;
import com.vivo.phonehandoff.incallui.floating.IVivoIncomingWindow;
import com.vivo.phonehandoff.incallui.floating.VivoInCallWindow;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.phonehandoff.util.event.VDCUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InCallPresenter implements CallStateListener, CallList.CallUpdateListener {
    private static final String TAG = "InCallPresenter";

    private StatusBarNotifier mStatusBarNotifier;
    private CallList mCallList;
    private static final int[] AUDIO_ITEMS = {
            CallAudioState.ROUTE_BLUETOOTH,
            CallAudioState.ROUTE_WIRED_OR_EARPIECE,
            CallAudioState.ROUTE_SPEAKER
    };

    /**
     * Index of the various audio modes.
     */
    private static final int AUDIO_BLUETOOTH_INDEX = 0;

    /**
     * The singleton instance.
     */
    private static InCallPresenter sInCallPresenter;

    /**
     * Rebuilt by updateVoiceModeList in a fixed order: Bluetooth device names (or one generic
     * Bluetooth label if none are named), then the headset label if a wired headset is plugged in,
     * then the speaker label, which is always last. Dialog positions index into this list.
     */
    List<String> mVoiceModeList = new ArrayList<String>();
    private PowerManager mPowerManager;
    /**
     * Set by rememberScreenStateWhenIncomingCall and only read through the two getters below.
     */
    private boolean mScreenLockedWhenIncomingCall = false;
    private boolean mScreenOffWhenIncomingCall = false;
    /** Wake lock used to wake up the screen. */
    private PowerManager.WakeLock mWakeLock = null;

    private Context mContext;
    private IVivoIncomingWindow mVivoIncomingWindow;
    /**
     * Non-null only while a dialog is up. The dismiss listener and dismissAudioDialog clear it,
     * and showAudioDialog refuses to open a second dialog while it is set.
     */
    VoiceChooseDialog mAudioDialog;

    /**
     * Maps a tapped row back to a route. With rows [BudsA, BudsB, Headset, Speaker] (count 4),
     * position 3 selects speaker. Position 1, with Bluetooth supported and two connected devices,
     * requests BudsB. Position 2 is not below 2, so it falls through to the wired route if a
     * headset is plugged in. An out-of-range position only closes the dialog.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            int count = mVoiceModeList.size();
            if (position < 0 || position >= count) {
                dismissAudioDialog();
                return;
            }

            VLog.d(TAG, "updateAudioDialogSelect position = " + position);

            boolean handled = false;
            // Any row except the last is either a Bluetooth device or the headset entry, because
            // speaker is always appended last.
            if (position != count - 1) {
                if (checkForBluetoothSupport()) {
                    if (position < AudioRouterManager.getInstance().getNumConnectedBluetoothDevices()) {
                        requestBluetoothAudio(position);
                        handled = true;
                    }
                }

                // This branch is reached when Bluetooth did not take the position. If no headset
                // is plugged in either, no route is requested, but the row is still marked and the
                // dialog still closes.
                if (!handled && isWiredHeadsetPluggedIn()) {
                    setAudioMode(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                }
            } else {
                setAudioMode(CallAudioState.ROUTE_SPEAKER);
            }
            updateAudioDialogSelect(position);
            dismissAudioDialog();
        }
    };



    private InCallPresenter() {

    }

    /**
     * Returns null until createInstance has run, so callers get no instance before setup.
     */
    public static synchronized InCallPresenter getInstance() {
        return sInCallPresenter;
    }

    /**
     * Later calls keep the first context and CallList. Only the first call runs setUp.
     */
    public static synchronized void createInstance(Context context, CallList callList) {
        if (sInCallPresenter == null) {
            sInCallPresenter = new InCallPresenter();
            sInCallPresenter.setUp(context, callList);
        }
    }

    private void setUp(Context context, CallList callList) {
        mContext = context;
        mCallList = callList;
        mStatusBarNotifier = new StatusBarNotifier(context);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. wakeUpScreen relies
        // on this.
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "InCallPresenter");
        VLog.d(TAG, "Finished InCallPresenter.setUp");
    }

    @Override
    public void onCallAdded(CallInfoModel call) {
        VLog.i(TAG, "onCallAdded " + call);
        if (call == null) {
            return;
        }

        // Registering per call id makes later updates for this call reach onCallUpdate.
        // onCallRemoved unregisters it.
        mCallList.addCallUpdateListener(call.getId(), this);

        if (call.isInComingCall()) {
            onIncomingCall(call);
        }

    }

    /**
     * While a notification is showing, it is cancelled and the floating window takes over the
     * call. Otherwise the update goes only to the CallList.
     */
    public void onCallUpdate(CallInfoModel call) {
        VLog.i(TAG, "onCallUpdate call = " + call);
        if (mStatusBarNotifier.isShowedNotification()) {
            cancelNotification();
            getVivoIncomingWindow().updateWindow(call);
        }else{
            mCallList.onCallUpdated(call);
        }
    }

    @Override
    public void onCallChanged(CallInfoModel call) {
        if (call == null) {
            return;
        }

        VLog.i(TAG, "onCallChanged call = " + call);
        // Only a move to ACTIVE is handled: the notification is refreshed for the connected call
        // and local ringing stops.
        if (call.getState() == CallState.ACTIVE) {
            updateNotification(call);
            PadAudioManager.getInstance().stopRinging();
        }
    }

    @Override
    public void onCallStateChanged(CallInfoModel call, int oldState, int newState) {
        VLog.i(TAG, "onCallStateChanged callId = " + call.getId() + " oldState = " + oldState + "  newState = " + newState );
        // A disconnect leads to removal here only while the CallList still holds an incoming call.
        // Other disconnects reach onCallRemoved by other routes.
        if (newState == CallState.DISCONNECTED && CallList.getInstance().getIncomingCall() != null) {
            onCallRemoved(call);
        }
    }

    @Override
    public void onCallRemoved(CallInfoModel call) {
        if (call == null) {
            VLog.d(TAG, "call == null !");
            return;
        }

        VLog.i(TAG, "onCallRemoved call = " + call);
        // The call is removed from the list first, so the active and incoming queries below see
        // only the remaining calls.
        mCallList.onCallRemoved(call);
        mCallList.removeCallUpdateListener(call.getId(), this);

        // With no live call left, the removed call itself goes to updateNotification. That
        // method's disconnected-state early return does not apply because there is no incoming
        // call.
        if(CallList.getInstance().getActiveCall() == null && CallList.getInstance().getIncomingCall() == null){
            updateNotification(call);
        }else{
            CallInfoModel liveCAll;
            // An active call is preferred over an incoming one as the call to display.
            if (CallList.getInstance().getActiveCall() != null){
                liveCAll = CallList.getInstance().getActiveCall();
            }else{
                liveCAll = CallList.getInstance().getIncomingCall();
            }
            VLog.i(TAG, "onCallRemoved liveCAll = " + liveCAll);
            if(isShowingIncomingWindow()){
                getVivoIncomingWindow().updateWindow(liveCAll);
            }else{
                updateNotification(liveCAll);
            }
        }
    }

    private void onIncomingCall(CallInfoModel call) {
        // The screen state is captured before startOrFinishUi may wake the screen, so the getters
        // report the state at ring time rather than after wake-up.
        rememberScreenStateWhenIncomingCall();

        startOrFinishUi(call);
    }

    private void startOrFinishUi(CallInfoModel call) {
        // Screen off ,bright it.
        if (!Utils.isScreenOn()) {
            wakeUpScreen();
        }
        // Any in-call notification is cancelled because the floating window replaces it for the
        // incoming call.
        cancelNotification();

        getVivoIncomingWindow().updateWindow(call);
    }

    /**
     * Acquiring the lock wakes the screen through ACQUIRE_CAUSES_WAKEUP. Releasing it right away
     * lets the screen then follow its normal timeout instead of being held on.
     */
    public void wakeUpScreen() {
        boolean mIsScrOn = isScreenInteractive();
        if (mIsScrOn == false) {
            acquireWakeLock();
            releaseWakeLock();
        }
    }

    private boolean isScreenInteractive() {
        return mPowerManager.isInteractive();
    }

    /**
     * Stamps the call with this device's id when a self device is known, and notifies CallList
     * listeners before BusinessManager sends the accept on. The analytics upload tags an accept
     * with "1" and a reject with "0".
     */
    public void acceptCall(CallInfoModel call) {
        call.setState(CallState.ACTIVE);
        if (BusinessManager.getInstance().getSelfDevice() != null) {
            call.setOpDeviceId(BusinessManager.getInstance().getSelfDevice().getId());
        }
        mCallList.notifyCallUpdateListeners(call);
        BusinessManager.getInstance().acceptCall(call);

        VDCUtils.uploadVoiceCallButtonOperate("1");
    }

    public void rejectCall(CallInfoModel call) {
        VLog.i(TAG, "rejectCall call " + call);
        call.setState(CallState.DISCONNECTED);
        if (BusinessManager.getInstance().getSelfDevice() != null) {
            call.setOpDeviceId(BusinessManager.getInstance().getSelfDevice().getId());
        }
        // Removal runs before the active-call check, so the check sees the calls that remain. The
        // window closes only if no active call is left, which keeps it open when a waiting call is
        // rejected during an active one.
        onCallRemoved(call);
        if (CallList.getInstance().getActiveCall() == null) {
            getVivoIncomingWindow().removeView(true, false);
        }
        BusinessManager.getInstance().rejectCall(call);

        VDCUtils.uploadVoiceCallButtonOperate("0");
    }

    /**
     * Same sequence as rejectCall but forwarded through rejectSecondCall, with no analytics
     * upload.
     */
    public void rejectSecondCall(CallInfoModel call) {
        VLog.i(TAG, "rejectSecondCall call " + call);
        call.setState(CallState.DISCONNECTED);
        if (BusinessManager.getInstance().getSelfDevice() != null) {
            call.setOpDeviceId(BusinessManager.getInstance().getSelfDevice().getId());
        }
        onCallRemoved(call);
        if (CallList.getInstance().getActiveCall() == null) {
            getVivoIncomingWindow().removeView(true, false);
        }
        BusinessManager.getInstance().rejectSecondCall(call);
    }

    public void hangupCall(CallInfoModel call) {
        VLog.i(TAG, "hangupCall call " + call);
        call.setState(CallState.DISCONNECTED);
        if (BusinessManager.getInstance().getSelfDevice() != null) {
            call.setOpDeviceId(BusinessManager.getInstance().getSelfDevice().getId());
        }
        onCallRemoved(call);
        // Unlike the reject paths, hanging up closes the window whether or not another call
        // remains.
        getVivoIncomingWindow().removeView(true, false);
        BusinessManager.getInstance().disconnectCall(call);
    }

    /**
     * Requires an existing active call, which is read without a check. That call is disconnected
     * and removed first, then the new call is accepted, and both are sent to BusinessManager in
     * one request.
     */
    public void hangUpOldAndAcceptCall(CallInfoModel call){
        CallInfoModel activeCall = CallList.getInstance().getActiveCall();
        activeCall.setState(CallState.DISCONNECTED);
        onCallRemoved(activeCall);

        call.setState(CallState.ACTIVE);
        if (BusinessManager.getInstance().getSelfDevice() != null) {
            call.setOpDeviceId(BusinessManager.getInstance().getSelfDevice().getId());
        }
        mCallList.notifyCallUpdateListeners(call);
        BusinessManager.getInstance().sendHangUpOldAndAcceptCall(activeCall, call);
    }

    /**
     * Created lazily with the application context. After clearVivoIncomingWindow, the next call
     * builds a fresh window.
     */
    public IVivoIncomingWindow getVivoIncomingWindow(){
        if (mVivoIncomingWindow == null){
            mVivoIncomingWindow = new VivoInCallWindow(App.getContext());
        }
        return mVivoIncomingWindow;
    }

    public void clearVivoIncomingWindow(){
        mVivoIncomingWindow = null;
    }

    public void rememberScreenStateWhenIncomingCall() {
        mScreenLockedWhenIncomingCall = Utils.isScreenLocked();
        mScreenOffWhenIncomingCall = !Utils.isScreenOn();
    }

    /**
     * A disconnected call is ignored while an incoming call is pending, so the incoming UI is not
     * replaced. When the floating window is showing, the notification is cancelled instead of
     * updated.
     */
    public void updateNotification(CallInfoModel call) {
        if (call == null) {
            return;
        }
        VLog.d(TAG, "updateNotification call == " + call);
        if (call.getState() == CallState.DISCONNECTED
                && mCallList.getIncomingCall() != null){
            return;
        }
        if (isShowingIncomingWindow()) {
            cancelNotification();
        } else {
            mStatusBarNotifier.updateNotification(call);
        }
    }

    public void cancelNotification(){
        mStatusBarNotifier.cancelInCall();
    }

    /**
     * Handles a network state change during a handoff call: state 2 shows an error
     * toast or updates the showing window, state 0 updates the showing window.
     * @param state the new network state
     */
    public void updateNetworkStateChanged(Integer state){
        if (!BusinessManager.getInstance().isCalling()){
            VLog.e(TAG,"updateNetworkStateChanged not have handoff call");
            return;
        }
        if (state == 2) {
            if (!isShowingIncomingWindow()){
                Toast.makeText(App.getContext(), mContext.getText(R.string.float_call_network_error_text), Toast.LENGTH_SHORT).show();
            }else{
                // isShowingIncomingWindow returning true guarantees mVivoIncomingWindow is
                // non-null here.
                mVivoIncomingWindow.updateNetworkState(state);
            }
        }else if (state == 0){
            if (isShowingIncomingWindow()){
                mVivoIncomingWindow.updateNetworkState(state);
            }
        }
    }

    /**
     * Flips the mute state in PadAudioManager first, then tells the window. The window must
     * already have been created.
     */
    public void toggleMute() {
        PadAudioManager.getInstance().toggleMuteState();
        mVivoIncomingWindow.toggleMute();
    }

    /**
     * True only when the window object exists and is attached to the window manager.
     */
    public boolean isShowingIncomingWindow(){
        if (mVivoIncomingWindow != null && mVivoIncomingWindow.hasAddToWindow()){
            return true;
        }
        return false;
    }

    public boolean isScreenOffWhenIncomingCall() {
        return mScreenOffWhenIncomingCall;
    }

    public boolean isScreenLockedWhenIncomingCall() {
        return mScreenLockedWhenIncomingCall;
    }

    /**
     * Acquire wake lock to wake up the screen.
     */
    private void acquireWakeLock() {
        VLog.v(TAG, "acquireWakeLock");
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    /**
     * Release the wake lock if it is held.
     */
    private void releaseWakeLock() {
        VLog.v(TAG, "releaseWakeLock");
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void onAudioClicked(final View parent, final Context context, IFloatUi iFloatUi) {
        if (parent == null || context == null || iFloatUi == null) {
            return;
        }
        boolean btSupported = checkForBluetoothSupport();
        boolean headsetPluggedIn = isWiredHeadsetPluggedIn();
        // With only the speaker available there is nothing to choose, so no dialog opens. Posting
        // to the view's queue runs showAudioDialog on the UI thread after the current click
        // returns.
        if (btSupported || headsetPluggedIn) {
            // There is more than one option available, so show the dialog.
            parent.post(new Runnable() {
                public void run() {
                    showAudioDialog(context);
                }
            });
        }
    }

    /**
     * Matches Bluetooth devices by alias against the list entry at index. Every connected device
     * whose alias equals that entry gets a route request.
     */
    private void requestBluetoothAudio(int index) {
        Collection<BluetoothDevice> connectedDevices = AudioRouterManager.getInstance().getUniqueConnectedDevices();
        if (connectedDevices != null) {
            for (BluetoothDevice bluetoothDevice : connectedDevices) {
                if (getBluetoothDeviceAliasName(bluetoothDevice).equals(mVoiceModeList.get(index))) {
                    requestBluetoothAudio(bluetoothDevice);
                }
            }
        }
    }

    public void requestBluetoothAudio(BluetoothDevice bluetoothDevice){
        VLog.i(TAG, "requestBluetoothAudio ");
        // Routes to a specific device by its hardware address.
        AudioRouterManager.getInstance().setAudioRoute(CallAudioState.ROUTE_BLUETOOTH, bluetoothDevice.getAddress());
    }

    public static String getBluetoothDeviceAliasName(BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.getAlias();
    }

    /**
     * Does nothing when no dialog is open, so it is harmless to call from any route change.
     */
    final void updateAudioDialogSelect(int position) {
        if (mAudioDialog == null) {
            return;
        }

        VLog.d(TAG, "updateAudioDialogSelect index = " + position);

        mAudioDialog.update(position);
    }

    public void showAudioDialog(Context context) {
        if (mAudioDialog != null) {
            return;
        }
        if (context == null) {
            VLog.e(TAG, "showAudioDialog fatal,getContext is null");
            return;
        }

        // The onShow hook preselects the current route with force false, and the dismiss hook
        // clears mAudioDialog so a later click can build a new dialog.
        mVoiceModeList.clear();
        updateVoiceModeList(context);

        mAudioDialog = new VoiceChooseDialog(context, mVoiceModeList, mOnItemClickListener);
        mAudioDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updateAudioDialog(false);
            }
        });

        mAudioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAudioDialog = null;
            }
        });

        mAudioDialog.show();
    }

    public void updateVoiceModeList() {
        updateVoiceModeList(mContext);
    }

    /**
     * Bluetooth supported with no named devices and no headset gives [Bluetooth, Speaker]. Adding
     * a headset gives [Bluetooth, Headset, Speaker].
     */
    private void updateVoiceModeList(Context context) {
        mVoiceModeList.clear();
        if (checkForBluetoothSupport()) {
            List<String> devices = AudioRouterManager.getInstance().getUniqueConnectedDeviceNames();
                if (devices != null && !devices.isEmpty()) {
                    mVoiceModeList.addAll(devices);
                } else {
                    mVoiceModeList.add(context.getString(R.string.bluetooth_text));
                }
        }
        if (isWiredHeadsetPluggedIn()) {
            mVoiceModeList.add(context.getString(R.string.headset_text));
        }
        mVoiceModeList.add(context.getString(R.string.speaker_text));
    }

    /**
     * Picks the row for the current route and marks it. Lists shorter than three rows are skipped,
     * so the two-row case above gets no preselection.
     */
    final void updateAudioDialog(boolean force) {
        if (mAudioDialog == null) {
            return;
        }

        if (mVoiceModeList == null || mVoiceModeList.size() < 3) {
            return;
        }


        int index = mAudioDialog.getIndex();
        if (isAudio(CallAudioState.ROUTE_BLUETOOTH)) {
            // With more than one Bluetooth device, the connected device's alias is searched for
            // only when forced or when nothing is selected yet (index -1). Otherwise the current
            // selection stays. If no alias matches, index keeps its prior value.
            if (AudioRouterManager.getInstance().getNumConnectedBluetoothDevices() > 1) {
                if (force || index == -1) {
                    String name = "";
                    BluetoothDevice bluetoothDevice = AudioRouterManager.getInstance().getBluetoothAudioConnectedDevice();
                    if (bluetoothDevice != null) {
                        name = AudioRouterManager.getBluetoothDeviceAliasName(bluetoothDevice);
                    }

                    for (int i = 0; i < mVoiceModeList.size(); i++) {
                        if (name.equals(mVoiceModeList.get(i))) {
                            index = i;
                            break;
                        }
                    }
                }
            } else {
                // A single Bluetooth device always sits in row 0.
                index = AUDIO_BLUETOOTH_INDEX;
            }
        } else if (isAudio(CallAudioState.ROUTE_SPEAKER)){
            index = mVoiceModeList.size() - 1;
        }else{
            // Any other route maps to the row before speaker, the headset entry when one was
            // added. With [A, B, Headset, Speaker], speaker gives 3 and this branch gives 2.
            index = mVoiceModeList.size() - 2;
        }

        // Guards against an unresolved -1 and against positions beyond the list.
        if (index < 0 || index >= mVoiceModeList.size()) {
            return;
        }
        VLog.i(TAG, "index = " + index + " name = " + mVoiceModeList.get(index));
        updateAudioDialogSelect(index);
    }

    public void dismissAudioDialog() {
        if (mAudioDialog != null) {
            mAudioDialog.dismiss();
            mAudioDialog = null;
        }
    }


    /**
     * When the supported-route mask includes Bluetooth, only a toast is shown (if a UI was passed)
     * and the route is unchanged. Otherwise the route toggles: from speaker, speakerphoneOn is
     * false and the wired headset route is sent; from any other route, speaker is sent.
     */
    public static void toggleSpeakerPhoneInMultiWindow(IFloatUi floatUi) {
        if((getSupportedAudio() & CallAudioState.ROUTE_BLUETOOTH) != 0) {
            if(floatUi != null) {
                Toast.makeText(App.getContext(), "toggling speakerphone not allowed when bluetooth supported", Toast.LENGTH_SHORT).show();
            }
        }else {
            final boolean speakerphoneOn = getAudioMode() != CallAudioState.ROUTE_SPEAKER;
            setAudioMode(speakerphoneOn ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_HEADSET);
        }
    }

    public static void setAudioMode(int audioState) {
        VLog.i(TAG, "Sending new Audio Mode in multi window mode: " + CallAudioState.audioRouteToString(audioState));
        // A null address asks for the route itself, with no particular device.
        AudioRouterManager.getInstance().setAudioRoute(audioState, null);
    }

    /**
     * Compares against the live mode read from AudioRouterManager on each call.
     */
    private boolean isAudio(int audioState){
        return audioState == getAudioMode();
    }



    public static int getAudioMode(){
        return AudioRouterManager.getInstance().getAudioMode();
    }


    /**
     * These helpers delegate to the AudioRouterManager singleton, so each result reflects its
     * state at the moment of the call.
     */
    public boolean isWiredHeadsetPluggedIn() {
        return AudioRouterManager.getInstance().isWiredHeadsetPluggedIn();
    }

    public boolean checkForBluetoothSupport() {
        return AudioRouterManager.getInstance().checkForBluetoothSupport();
    }

    public boolean isSupported(int routeIMask){
        return AudioRouterManager.getInstance().isSupported(routeIMask);
    }

    public static int getSupportedAudio() {
        return AudioRouterManager.getInstance().getSupportedModes();
    }

}
