/*
 * A WebSocket client using the RFC 6455 protocol draft. Its callbacks only log, and onMessage is
 * empty. Any real message handling therefore comes from a subclass, such as the anonymous one in
 * SocketClientManager.
 */
package com.vivo.phonehandoff.socket.client;

import com.vivo.phonehandoff.util.VLog;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class ClientSocket extends WebSocketClient {
    public static final String TAG = "ClientSocket";

    public ClientSocket(URI serverUri) {
        // Draft_6455 selects the standard RFC 6455 handshake and framing.
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        VLog.d(TAG, "onOpen");
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        VLog.d(TAG, "onClose " + code + " , " + reason + " , " + remote);
    }

    @Override
    public void onError(Exception ex) {
        VLog.i(TAG, "onError " + ex);
    }
}
