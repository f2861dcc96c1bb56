/*
 * Keeps a WebSocket server and the current client connection, turns incoming JSON commands into
 * BusinessManager calls and sends models back to the client. ServerSocket calls setClientSocket on
 * each open and handleMsg on each text message. Outgoing commands in the SocketUtils check list
 * are paced against the socket's send buffer and counted in NetWorkCheck.
 */
package com.vivo.phonehandoff.socket.server;

import android.text.TextUtils;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.network.NetWorkCheck;
import com.vivo.phonehandoff.socket.SocketUtils;
import com.vivo.phonehandoff.socket.data.AudioModel;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.socket.data.HeartBeatAckModel;
import com.vivo.phonehandoff.socket.data.SocketBaseModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.phonehandoff.util.VLog;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;

public class SocketServerManager {
    private static final String TAG = "SocketServerManager";
    private static volatile SocketServerManager mSingleton = null;
    private WebSocket mClientSocket;
    private ServerSocket mServerSocket = null;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static SocketServerManager getInstance() {
        if (mSingleton == null) {
            synchronized (SocketServerManager.class) {
                if (mSingleton == null) {
                    mSingleton = new SocketServerManager();
                }
            }
        }

        return mSingleton;
    }

    public void start() {
        start(8988);
    }


    public boolean start(int port) {
        // Only negative ports are rejected; 0 passes through to the server.
        if (port < 0) {
            VLog.i(TAG, "Port error...");
            return false;
        }

        VLog.i(TAG, "Start ServerSocket...");
        // A server is created only while none is held, so repeated calls return true without
        // binding again; resetServerSocket clears the field to force a new one.
        if (mServerSocket == null) {
            try {
                mServerSocket = new ServerSocket(this, port);
                VLog.i(TAG, "Start ServerSocket... timeout " + mServerSocket.getConnectionLostTimeout());
                mServerSocket.start();
                VLog.i(TAG, "Start ServerSocket Success...");
                return true;
            } catch (Exception e) {
                VLog.e(TAG, "Start Failed...");
                return false;
            }
        }

        VLog.i(TAG, "Start ServerSocket... no need to start the server repeatedly");
        return true;
    }

    public boolean stop() {
        VLog.i(TAG, "stop, Do not shut down the server easily");
        return false;
    }

    public void resetServerSocket() {
        VLog.i(TAG, "resetServerSocket");
        mServerSocket = null;
        start();
    }

    public void handleMsg(InetSocketAddress address, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // The text is parsed once as the base model just to read cmd, then again below as the
        // concrete type that cmd selects.
        SocketBaseModel socketBaseModel = JsonUtils.fromJson(msg, SocketBaseModel.class);
        int cmd = socketBaseModel.getCmd();
        // Incoming cmds 202, 203, 204 and 205 clear the handoff flag and forward the text under
        // 205, 206, 207 and 209; 201 also accepts the call for the sender's address and sets the
        // flag. Unlisted cmds are ignored.
        switch (cmd) {
            case 201:
                CallInfoModel accInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().acceptCall(address);
                BusinessManager.getInstance().setHandoffCall(accInfo, true);
                // The raw msg string is forwarded, not the parsed model, so JSON keys
                // CallInfoModel lacks still reach the client; a message with cmd 201 is sent on
                // unchanged under 204.
                BusinessManager.getInstance().sendMsgToClient(204, msg);
                break;
            case 202:
                CallInfoModel hldCallInfoModel = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().setHandoffCall(hldCallInfoModel, false);
                BusinessManager.getInstance().sendMsgToClient(205, msg);
                break;
            case 203:
                CallInfoModel enhldCallInfoModel = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().setHandoffCall(enhldCallInfoModel, false);
                BusinessManager.getInstance().sendMsgToClient(206, msg);
                break;
            case 204:
                CallInfoModel endCallInfoModel = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().setHandoffCall(endCallInfoModel, false);
                BusinessManager.getInstance().sendMsgToClient(207, msg);
                break;
            case 205:
                CallInfoModel refuseCallInfoModel = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().setHandoffCall(refuseCallInfoModel, false);
                BusinessManager.getInstance().sendMsgToClient(209, msg);
                break;
            case 212:
                //处理来自平板的音频数据;
                AudioModel audioModel = JsonUtils.fromJson(msg, AudioModel.class);
                BusinessManager.getInstance().receiveAudioDataFromPad(audioModel);
                break;
            case 1:
                //心跳返回
                HeartBeatAckModel heartBeatAckModel = new HeartBeatAckModel();
                // The reply goes to the stored client socket, which is the latest connection and
                // not necessarily the sender.
                heartBeatAckModel.setCmd(2);
                sendMsg(heartBeatAckModel);
                break;
            default:
        }
    }

    public WebSocket getClientSocket() {
        return mClientSocket;
    }

    public void setClientSocket(WebSocket clientSocket) {
        mClientSocket = clientSocket;
    }

    /**
     * Does not close the connection itself; it only sends a base message with cmd 116, subject to
     * every check in sendMsg.
     */
    public void closeSocket() {
        VLog.i(TAG, "closeSocket " + mClientSocket);
        SocketBaseModel model = new SocketBaseModel();
        model.setCmd(116);
        sendMsg(model);
    }

    public void sendMsg(SocketBaseModel msg) {
        String sendMsg = JsonUtils.toJson(msg);
        // Serialization happens before the checks; a failed check drops the message with only a
        // log line.
        if (null == mClientSocket) {
            VLog.i(TAG, "sendMsg client cannot be null");
            return;
        }

        if (TextUtils.isEmpty(sendMsg)) {
            VLog.i(TAG, "sendMsg msg cannot be null");
            return;
        }

        if (!mClientSocket.isOpen()) {
            VLog.i(TAG, "sendMsg client cannot be close");
            return;
        }

        // With an empty send buffer every message is sent, and a check-list cmd lowers the
        // NetWorkCheck count. While data is still buffered, other cmds are sent anyway, but a
        // check-list cmd is not sent and raises the count instead.
        if (!mClientSocket.hasBufferedData()) {
            mClientSocket.send(sendMsg);
            if (SocketUtils.isCheckListCMD(msg.getCmd())) {
                NetWorkCheck.getInstance().decrease();
            }
        } else {
            if (!SocketUtils.isCheckListCMD(msg.getCmd())) {
                mClientSocket.send(sendMsg);
                return;
            }

            NetWorkCheck.getInstance().increase();
        }
    }
}
