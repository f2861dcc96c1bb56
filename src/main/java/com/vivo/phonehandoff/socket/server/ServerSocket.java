/*
 * WebSocket server that feeds connection events to SocketServerManager and BusinessManager.
 * Opening a connection records it as the manager's client socket and reports a connected state to
 * BusinessManager; close and error both report a disconnected state. Text messages go to the
 * manager's handleMsg together with the sender's address.
 */
package com.vivo.phonehandoff.socket.server;

import com.vivo.phonehandoff.HandoffConstant;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.data.SocketInfoModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.phonehandoff.util.VLog;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ServerSocket extends WebSocketServer {
    public static final String TAG = "ServerSocket";
    private SocketServerManager mServerManager;

    public ServerSocket(SocketServerManager serverManager, int port) throws UnknownHostException {
        // Binds the given port on all local addresses; port 0 lets the system choose one.
        super(new InetSocketAddress(port));
        // SO_REUSEADDR lets a server built by resetServerSocket rebind the same port while the
        // previous socket lingers in TIME_WAIT.
        setReuseAddr(true);
        mServerManager = serverManager;
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake handshake) {
        VLog.i(TAG, "Some one Connected " + webSocket);
        // Each new connection replaces the stored client socket, so sendMsg reaches only the most
        // recent peer.
        mServerManager.setClientSocket(webSocket);
        SocketInfoModel socketInfoModel = new SocketInfoModel();
        socketInfoModel.setState(HandoffConstant.STATE_SOCKET_CONNECTED);
        String msg = JsonUtils.toJson(socketInfoModel);
        BusinessManager.getInstance().sendMsgToClient(HandoffConstant.CMD_S_C_SOCKET_STATE, msg);
    }

    @Override
    public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
        VLog.i(TAG, "onClose  code " + code + " , reason " + reason + " , remote " + remote + " , " + webSocket);
        //连接状态更新为未连接
        SocketInfoModel socketInfoModel = new SocketInfoModel();
        // The stored client socket is not cleared here; the isOpen check in sendMsg is what keeps
        // later sends off the closed connection.
        socketInfoModel.setState(HandoffConstant.STATE_SOCKET_DISCONNECTED);
        String msg = JsonUtils.toJson(socketInfoModel);
        BusinessManager.getInstance().sendMsgToClient(HandoffConstant.CMD_S_C_SOCKET_STATE, msg);
    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        //在这里处理消息
        mServerManager.handleMsg(webSocket.getRemoteSocketAddress(), msg);
    }

    @Override
    public void onError(WebSocket webSocket, Exception ex) {
        VLog.e(TAG, "onError Socket: " + ex);
        //连接状态更新为未连接
        SocketInfoModel socketInfoModel = new SocketInfoModel();
        socketInfoModel.setState(HandoffConstant.STATE_SOCKET_DISCONNECTED);
        String msg = JsonUtils.toJson(socketInfoModel);
        BusinessManager.getInstance().sendMsgToClient(HandoffConstant.CMD_S_C_SOCKET_STATE, msg);
    }

    @Override
    public void onStart() {
        VLog.i(TAG, "onStart");
    }

    /**
     * The manager drops its server reference and starts a new server on the default port.
     */
    protected void resetServerSocket() {
        mServerManager.resetServerSocket();
    }

}
