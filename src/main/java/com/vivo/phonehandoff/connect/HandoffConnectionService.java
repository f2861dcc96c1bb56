/*
 * Bound service that links a client process to BusinessManager over Messenger IPC. Binding calls
 * sendDefaultHandoff and then initService, which starts the socket and may add a protect record,
 * and returns the binder of mServiceMessenger. That messenger's handler maps message codes to
 * BusinessManager calls, decoding a JSON CallInfoModel from the "key_handoff_data" bundle entry
 * for codes 103 to 106 and 108. Code 101 stores the client's replyTo messenger, which
 * sendMsgToClient uses to push data back; until then outgoing messages are dropped. Unbinding and
 * destruction both run destroyService, which mInitSuccess limits to one teardown per initService.
 */
package com.vivo.phonehandoff.connect;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.phonehandoff.util.VLog;

public class HandoffConnectionService extends Service {
    private static final String TAG = "HandoffConnectionService";
    /**
     * These two names are passed to SuperProcessManager when the protect record is added in
     * initService.
     */
    private static final String PHONE_HANDOFF_SERVICE_CLAZZ = "com.vivo.phonehandoff.connect.HandoffConnectionService";
    private static final String PHONE_HANDOFF_ACTION = "com.vivo.phonehandoff.ConnectionService";
    /**
     * Keeps destroyService to a single teardown when onUnbind and onDestroy both run.
     */
    private boolean mInitSuccess = false;
    //mess用于push数据用
    Messenger mClientMessenger;
    /**
     * The no-argument Handler uses the looper of the thread that builds the service, so client
     * messages are handled on that thread.
     */
    private Messenger mServiceMessenger = new Messenger(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                VLog.e(TAG, "msg cannot be null ");
            }
            VLog.i(TAG, "receive data from client  what " + msg.what);
            switch (msg.what) {
                case 101://注册客户端
                    // Replaces any client registered earlier, so only the last client to send 101
                    // receives pushes.
                    mClientMessenger = msg.replyTo;
                    break;
                case 102:
                    BusinessManager.getInstance().sendHandoffDevice();
                    break;
                case 103: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String jsonData = bundle.getString("key_handoff_data");
                        // The payload is JSON under the same key that sendMsgToClient uses for
                        // outgoing data.
                        CallInfoModel callInfoModel = JsonUtils.fromJson(jsonData, CallInfoModel.class);
                        BusinessManager.getInstance().sendAddCall(callInfoModel);

                    }
                }
                break;
                case 104: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String jsonData = bundle.getString("key_handoff_data");
                        CallInfoModel callInfoModel = JsonUtils.fromJson(jsonData, CallInfoModel.class);
                        BusinessManager.getInstance().sendRemoveCall(callInfoModel);
                    }
                }
                break;
                case 105: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String jsonData = bundle.getString("key_handoff_data");
                        CallInfoModel callInfoModel = JsonUtils.fromJson(jsonData, CallInfoModel.class);
                        // The old and new states both come from the decoded model itself.
                        BusinessManager.getInstance().sendUpdateCall(callInfoModel, callInfoModel.getOldState(), callInfoModel.getNewState());
                    }
                }
                break;
                case 106: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String jsonData = bundle.getString("key_handoff_data");
                        CallInfoModel callInfoModel = JsonUtils.fromJson(jsonData, CallInfoModel.class);
                        BusinessManager.getInstance().sendHandlerCallByPhone(callInfoModel);
                    }
                }
                break;
                case 108: {
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        String jsonData = bundle.getString("key_handoff_data");
                        CallInfoModel callInfoModel = JsonUtils.fromJson(jsonData, CallInfoModel.class);
                        BusinessManager.getInstance().sendVideoStateChanged(callInfoModel);
                    }
                }
                break;
                // Codes without a case, such as 107, are ignored.
                default:
                    break;
            }
        }
    });
    private static volatile HandoffConnectionService mSingleton = null;

    /**
     * Never creates an instance: it returns the one recorded in onCreate, or null before the
     * system creates the service.
     */
    public static HandoffConnectionService getInstance() {

        return mSingleton;
    }

    @Override
    public IBinder onBind(Intent intent) {
        VLog.i(TAG, "onBind");
        // The default handoff is sent before initService starts the socket.
        BusinessManager.getInstance().sendDefaultHandoff();
        initService();
        return mServiceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VLog.i(TAG, "onCreate");
        mSingleton = this;

    }

    public void sendMsgToClient(int code, String jsonData) {
        VLog.i(TAG, "sendMsgToClient what " + code + " , jsonStr " + jsonData);
        // The client messenger stays null until the client sends code 101, and messages sent
        // before that are dropped.
        if (null == mClientMessenger) {
            VLog.e(TAG, "sendMsgToServer mServiceMessenger cannot be null");
            return;
        }
        try {
            // The code becomes the message's what field, and the payload goes under the same
            // bundle key the handler reads.
            Message message = Message.obtain(null, code);
            Bundle bundle = new Bundle();
            bundle.putString("key_handoff_data", jsonData);
            message.setData(bundle);
            // send throws if the client process has gone, and the exception is caught and logged
            // below.
            mClientMessenger.send(message);
        } catch (Exception e) {
            VLog.e(TAG, "sendMsgToClient " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        VLog.i(TAG, "onUnbind");
        destroyService();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "onDestroy");
        destroyService();
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void initService() {
        VLog.i(TAG, "initService");
        BusinessManager.getInstance().initSocket();
        // The protect record is added only where SuperProcessManager reports support.
        if (SuperProcessManager.isSupportProtectRecord()) {
            SuperProcessManager.getInstance().addProtectRecord(PHONE_HANDOFF_SERVICE_CLAZZ, PHONE_HANDOFF_ACTION);
        }
        mInitSuccess = true;
    }

    /**
     * 去初始化
     */
    private void destroyService() {
        // Skips teardown when initService has not run since the last teardown.
        if (mInitSuccess) {
            //断开连接
            BusinessManager.getInstance().disconnectNowDevice();
            SuperProcessManager.getInstance().removeProtectRecord();
            BusinessManager.getInstance().stopSocket();
            mInitSuccess = false;
        }
    }
}
