/*
 * Owns one WebSocket client connection to the handoff peer. It sends JSON-serialised commands and
 * dispatches incoming commands to BusinessManager. init stores the URI, builds the client once and
 * connects on an IO thread. On open, the heartbeat starts and network state 0 is reported. On
 * close, state 2 is reported and the heartbeat stops. Every 5 seconds the heartbeat sends command
 * 1 and counts it as unacknowledged. A command 2 reply resets that count, and two unanswered beats
 * report state 2.
 */
package com.vivo.phonehandoff.socket.client;

import android.text.TextUtils;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.network.NetWorkCheck;
import com.vivo.phonehandoff.socket.SocketUtils;
import com.vivo.phonehandoff.socket.data.AudioModel;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.socket.data.HeartBeatModel;
import com.vivo.phonehandoff.socket.data.NetWorkInfo;
import com.vivo.phonehandoff.socket.data.SocketBaseModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.phonehandoff.util.VLog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.Socket;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.java_websocket.handshake.ServerHandshake;

public class SocketClientManager {
    private static final String TAG = "SocketClientManager";
    private volatile static SocketClientManager mSingleton = null;
    ClientSocket mClientSocket;
    private URI mServerUri;
    /**
     * A non-null, undisposed value means a heartbeat timer is running. sendHeartBeat and
     * cancelHeartBeat both test for this.
     */
    private Disposable mHeartBeatDisposable;
    /**
     * The number of heartbeats sent since the last command 2 reply. It is reset by that reply or
     * by checkHeartBeat when the limit is hit.
     */
    private static volatile int mHbNotAckCnt;


    public static SocketClientManager getInstance() {
        if (mSingleton == null) {
            synchronized (SocketClientManager.class) {
                if (mSingleton == null) {
                    mSingleton = new SocketClientManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * A malformed URL string throws inside new URI. The exception is only logged, so no client is
     * built and no connection is attempted.
     */
    public void init(String url) {
        try {
            URI uri = new URI(url);
            init(uri);
        } catch (Exception e) {
            VLog.e(TAG, "init " + e);
        }
    }


    public void init(URI url) {
        VLog.e(TAG, "init " + url);
        mServerUri = url;
        // The client is built only on the first init or after the reference is cleared. A later
        // init with a different URI updates mServerUri but keeps the existing client, which still
        // targets its original URI, and only retries connect.
        if (mClientSocket == null) {
            mClientSocket = new ClientSocket(mServerUri) {

                @Override
                public void onMessage(String message) {
                    super.onMessage(message);
                    handleServerMsg(message);
                }

                @Override
                public void onOpen(ServerHandshake handShake) {
                    super.onOpen(handShake);
                    // The heartbeat starts as soon as the handshake completes. The guard in
                    // sendHeartBeat prevents a second timer if onOpen fires again.
                    sendHeartBeat();
                    // 0: connected
                    BusinessManager.getInstance().notifyNetworkStateChange(0);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    super.onClose(code, reason, remote);
                    // 2: disconnected
                    BusinessManager.getInstance().notifyNetworkStateChange(2);
                    // Disconnected is reported before the heartbeat stops. A new open then starts
                    // a fresh timer, because cancelHeartBeat cleared the field.
                    cancelHeartBeat();
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                }
            };
            // initSocket changes anything only when the new client already exposes a socket.
            // Otherwise it logs and returns without adjusting timeouts.
            initSocket();
        } else {
            VLog.i(TAG, "Start ClientSocket... 不用重复去初始化客户端");
        }
        // Runs for both new and existing clients. Calling init again on an open client does
        // nothing further, because connect skips open clients.
        connect();
    }

    private void initSocket() {
        if (mClientSocket == null || mClientSocket.getSocket() == null) {
            VLog.e(TAG, "initSocket socket cannot be null");
            return;
        }
        try {
            Socket socket = mClientSocket.getSocket();
            // Halves the current read timeout, so 10000 ms becomes 5000 ms. A timeout of 0,
            // meaning no timeout, stays 0, and a timeout of 1 becomes 0.
            int timeout = socket.getSoTimeout();
            VLog.i(TAG, "initSocket timeout " + timeout + " , " + socket.getSendBufferSize() + " , " + socket.getTcpNoDelay());
            socket.setSoTimeout(timeout / 2);
        } catch (Exception e) {
            VLog.e(TAG, "initSocket " + e);
        }
    }

    public void connect() {
        VLog.i(TAG, "connect start " + mClientSocket);
        // The emitted empty string is ignored. The chain exists only to move the blocking connect
        // onto an IO thread, so callers never wait for it.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Throwable {
                        VLog.i(TAG, "connect");
                        try {
                            if (mClientSocket != null && !mClientSocket.isOpen()) {
                                VLog.i(TAG, "connect isOpen " + mClientSocket.isOpen());
                                // Waits at most 2 seconds for the handshake and returns false on
                                // timeout. The success flag is only logged.
                                boolean b = mClientSocket.connectBlocking(2, TimeUnit.SECONDS);
                                VLog.i(TAG, "connect " + b);
                            }
                        } catch (Exception e) {
                            VLog.e(TAG, "connect " + e);
                            // A client that has already been used cannot connect again. On that
                            // error, resetSocket discards it and init builds a fresh client, which
                            // then connects.
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("are not reuseable")) {
                                resetSocket();
                            }
                        }
                    }
                });
    }

    public void reConnect() {
        VLog.i(TAG, "reConnect");
    }

    public void resetSocket() {
        VLog.e(TAG, "resetSocket mServerUri " + mServerUri);
        // The client is closed only if it is open. The reference is then dropped so that init
        // takes its construction branch and connects the new client.
        if (mClientSocket != null) {
            if (mClientSocket.isOpen()) {
                mClientSocket.close();
            }
            mClientSocket = null;
        }
        init(mServerUri);
    }


    public void closeConnect() {
        VLog.i(TAG, "closeConnect");
        // Closing runs on an IO thread because closeBlocking waits for the close handshake.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Throwable {
                        try {
                            if (mClientSocket == null) {
                                VLog.i(TAG, "closeConnect client cannot be null");
                                return;
                            }
                            mClientSocket.closeBlocking();
                        } catch (Exception e) {
                            VLog.e(TAG, "closeConnect " + e);
                        } finally {
                            // The reference is cleared in finally. Even if the close throws, the
                            // next init builds a new client instead of reusing this one.
                            mClientSocket = null;
                        }
                    }
                });
    }


    public void sendMsg(SocketBaseModel socketBaseModel) {
        String json = JsonUtils.toJson(socketBaseModel);
        // The command is taken from the model so the send path can check it against the check
        // list.
        sendMsg(socketBaseModel.getCmd(), json);
    }

    public void sendMsg(int cmd, String msg) {
        VLog.i(TAG, "sendMsg To other Client : " + "cmd = " + cmd + ", msg = " + msg + " , mClientSocket " + mClientSocket);
        // Messages are dropped, with only a log line, when there is no client, the payload is
        // empty or the connection is closed.
        if (mClientSocket == null) {
            VLog.i(TAG, "sendMsg client cannot be null");
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            VLog.i(TAG, "sendMsg msg cannot be null");
            return;
        }

        if (!mClientSocket.isOpen()) {
            VLog.i(TAG, "sendMsg client cannot be close");
            return;
        }
        // With nothing buffered, every message is sent, and check-list commands also decrease the
        // NetWorkCheck counter. While data is still buffered, other commands are still sent, but
        // check-list commands are not sent and increase the counter instead.
        if (!mClientSocket.hasBufferedData()) {
            mClientSocket.send(msg);
            if (SocketUtils.isCheckListCMD(cmd)) {
                NetWorkCheck.getInstance().decrease();
            }
        } else {
            if (!SocketUtils.isCheckListCMD(cmd)) {
                mClientSocket.send(msg);
            } else {
                NetWorkCheck.getInstance().increase();
            }
        }
    }

    final void handleServerMsg(String serverMsg) {
        // Empty frames are ignored before any JSON parsing.
        if (TextUtils.isEmpty(serverMsg)) {
            return;
        }
        answerServer(serverMsg);
    }

    private void answerServer(String msg) {
        // The message is parsed once as the base model to read its command, then parsed again into
        // the specific model inside each case. Commands without a case are ignored.
        SocketBaseModel baseModel = JsonUtils.fromJson(msg, SocketBaseModel.class);
        int msgCmd = baseModel.getCmd();
        switch (msgCmd) {
            // heartbeat response
            case 2:
                // Any heartbeat reply clears the whole unacknowledged count, not just one beat.
                mHbNotAckCnt = 0;
                break;

            // call added
            case 101:
                CallInfoModel addCallInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().receiveAddCall(addCallInfo);
                break;

            // call state updated
            case 102:
                CallInfoModel callInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().receiveUpdateCall(callInfo, callInfo.getOldState(), callInfo.getNewState());
                break;

            // call removed
            case 103:
                CallInfoModel removeCallInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().receiveRemoveCall(removeCallInfo);
                break;

            // all calls removed
            case 111:
                CallInfoModel removeAllCallInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().receiveRemoveAllCall();
                break;

            // video state changed
            case 113:
                CallInfoModel videoCallInfo = JsonUtils.fromJson(msg, CallInfoModel.class);
                BusinessManager.getInstance().receiveVideoStateChanged(videoCallInfo);
                break;

            // disconnect client
            case 116:
                // Command 116 asks BusinessManager to drop the current socket. Nothing here closes
                // the client directly.
                BusinessManager.getInstance().disconnectNowSocket();
                break;

            // audio data from mobile
            case 112:
                AudioModel audioModel = JsonUtils.fromJson(msg, AudioModel.class);
                BusinessManager.getInstance().receiveAudioDataFromMobile(audioModel);
                break;

            // network state changed
            case 115:
                NetWorkInfo netWorkInfo = JsonUtils.fromJson(msg, NetWorkInfo.class);
                // The peer's reported state goes through the same notifyNetworkStateChange path as
                // the local open (0) and close (2) events.
                BusinessManager.getInstance().notifyNetworkStateChange(netWorkInfo.getState());
                break;
        }
    }

    public void sendHeartBeat() {
        // Only one heartbeat timer runs at a time. A repeated call while one is active returns
        // early.
        if (mHeartBeatDisposable != null && !mHeartBeatDisposable.isDisposed()) {
            VLog.i(TAG, "sendHeartBeat already have HeartBeatDisposable " + mHeartBeatDisposable);
            return;
        }
        // The first tick fires 5 seconds after subscribing and then every 5 seconds. The send and
        // check run on an IO thread.
        mHeartBeatDisposable = Observable.interval(5, 5, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(i -> {
                    HeartBeatModel heartBeatModel = new HeartBeatModel();
                    // 1: heartbeat request
                    heartBeatModel.setCmd(1);
                    sendMsg(heartBeatModel);
                    // The count rises even when sendMsg silently dropped the beat. For example,
                    // with no replies, tick 1 makes the count 1, and tick 2 about 10 seconds after
                    // open makes it 2 and trips checkHeartBeat.
                    mHbNotAckCnt++;
                    checkHeartBeat();
                });
    }

    final void cancelHeartBeat() {
        if (mHeartBeatDisposable != null && !mHeartBeatDisposable.isDisposed()) {
            VLog.i(TAG, "cancelHeartBeat " + mHeartBeatDisposable);
            mHeartBeatDisposable.dispose();
            // The field is cleared so that sendHeartBeat can start a new timer after the next
            // open.
            mHeartBeatDisposable = null;
        }
    }

    private void checkHeartBeat() {
        // Two unanswered 5-second beats trigger the disconnected report. The count returns to 0,
        // so the next report needs two more unanswered beats. The heartbeat timer itself keeps
        // running.
        if (mHbNotAckCnt >= 2) {
            VLog.i(TAG, "Maximum heartbeat duration " + mHbNotAckCnt);
            mHbNotAckCnt = 0;
            BusinessManager.getInstance().notifyNetworkStateChange(2);
            reConnect();
        }
    }
}
