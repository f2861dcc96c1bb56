/*
 * Receives data messages from the service and routes them by msgType. Raw bytes and type-200 text
 * go to the device's SmallDataIoControl, looked up by device id through HandOffAppManager.
 * Type-202 messages go to the MsgHandler registered for the inner message type, with the JSON body
 * decoded into that handler's payload type. Type-205 messages carry dock status, which is mapped
 * to an SDK status code and passed to HandOffAppSdk. Each path catches its own exceptions, and any
 * other type, or a 202 or 205 without a HandoffMsg, is dropped.
 */
package com.vivo.handoff.appsdk.listeners;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.handoff.IMsgRecvListener;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.dataio.SmallDataIoControl;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.handler.MsgHandler;
import com.vivo.handoff.appsdk.tools.ClassTools;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.util.GsonUtil;
import com.vivo.vsync.log.SyncLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * service 消息接受者， 用于接收io的数据接收回调
 */
public class ServiceMsgReceiver extends IMsgRecvListener.Stub {

    /**
     * Keyed by each handler's getMsgType(); a later handler with the same type replaces the
     * earlier one.
     */
    public final Map<Integer, MsgHandler<?>> handlers = new ConcurrentHashMap<>();

    public ServiceMsgReceiver() {
        registerHandlers();
    }

    public final void registerHandlers() {
        List<Class<? extends MsgHandler<?>>> list = new ArrayList<>();

        for (Class<? extends MsgHandler<?>> clazz : list) {
            try {
                // Each class needs a no-argument constructor; a class that fails to instantiate is
                // printed and skipped, leaving the others registered.
                MsgHandler<?> instance = clazz.newInstance();
                handlers.put(instance.getMsgType(), instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBytesReceive(String appId, String dd, byte[] msgBytes) throws RemoteException {
        SyncLogger.logDebug("ServiceMsgReceiverListener", String.format("IOCONTRL HandOffAppSdk onBytesReceive appId:%s dd:%s msgBytes:%s", appId, dd, msgBytes == null ? "null" : msgBytes.length));
        // Raw bytes are sent as type 200 with no text or HandoffMsg, so they share the small-data
        // path with text messages.
        dispatchToIoControl(appId, dd, 200, null, null, msgBytes);
    }

    @Override
    public void onMsgReceive(String appId, String dd, int msgType, String msg, HandoffMsg handoffMsg) throws RemoteException {
        SyncLogger.logDebug("ServiceMsgReceiverListener", String.format("IOCONTRL HandOffAppSdk onMsgReceive appId:%s dd:%s msgType:%s msg:%s handoffMsg:%s", appId, dd, msgType, msg, handoffMsg));
        // A 202 with a null HandoffMsg matches no branch below and is silently dropped.
        if (msgType == 202 && handoffMsg != null) {
            if (msgType == 202) {
                try {
                    // The inner handoffMsg.type, not msgType, selects the handler; an unregistered
                    // type is ignored without logging.
                    MsgHandler handler = handlers.get(handoffMsg.type);
                    if (handler == null) {
                        return;
                    }
                    // The class obtained from the handler becomes the Gson target type for the
                    // JSON body.
                    Class<?> clazz = ClassTools.getInterfaceT(handler, 0);

                    ReadResult readResult = new ReadResult(dd, appId, 0);
                    String msgStr = handoffMsg.msgStr;
                    // A null or empty body is not decoded; the handler gets a null payload and
                    // must accept it.
                    if (!TextUtils.isEmpty(msgStr)) {
                        handler.handleMessage(readResult, GsonUtil.gson.fromJson(msgStr, (Type) clazz), handoffMsg);
                    } else {
                        handler.handleMessage(readResult, null, handoffMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (msgType == 200) {
            // Type-200 text takes the same io-control path as raw bytes, with a null byte array.
            dispatchToIoControl(appId, dd, msgType, msg, handoffMsg, null);
        } else if (msgType == 205 && handoffMsg != null) {
            //dock状态字串 code: "200"、"605" 各自对应状态码，其他都当失败
            if (msgType == 205) {
                if (HandOffAppManager.isInited()) {
                    try {
                        int type = handoffMsg.type;

                        String msgStr = handoffMsg.msgStr;
                        String code = null;
                        try {
                            JsonParser parser = new JsonParser();
                            // A non-JSON body, a non-object body or a missing code field throws
                            // here and is only logged, leaving code null.
                            JsonObject json = parser.parse(msgStr).getAsJsonObject();
                            code = json.get("code").getAsString();
                        } catch (Exception e) {
                            SyncLogger.logDebugError("ServiceMsgReceiverListener", "onDockStatusListener exception:", e);
                        }

                        // Example: code "200" gives 30100, "605" gives 30106, and any other code
                        // or a null one keeps 30107.
                        int status = 30107;
                        if (!TextUtils.isEmpty(code)) {
                            switch (code) {
                                case "200":
                                    status = 30100;
                                    break;
                                case "605":
                                    status = 30106;
                                    break;
                                default:
                                    status = 30107;
                                    break;
                            }
                        }
                        ((HandOffAppSdk) HandOffAppSdk.getInstance()).dispatchDockStatus(dd, type, status, msgStr);
                    } catch (Exception e) {
                        // An exception while reading the message or dispatching the dock status is
                        // logged and dropped.
                        SyncLogger.logDebugError("ServiceMsgReceiverListener", "onDockFeedbackMsg exception:", e);
                    }
                }
            }

        }
    }

    /**
     * 分发到设备io管理类进行处理
     */
    public final void dispatchToIoControl(String appId, String dd, int msgType, String msg, HandoffMsg handoffMsg, byte[] msgBytes) {
        // Re-checks the type so only type-200 messages reach io control, and does nothing before
        // the manager is initialised.
        if (msgType == 200 && HandOffAppManager.isInited()) {
            try {
                IDataIoControl control = HandOffAppManager.getInstance().getHandOffAppIoControlByDeviceId(dd);
                // Only a SmallDataIoControl receives these messages; a device with no control or
                // with another control type drops them.
                if (control == null || !(control instanceof SmallDataIoControl)) {
                    return;
                }
                ((SmallDataIoControl) control).dispatchReadMessage(appId, dd, msgType, msg, handoffMsg, msgBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
