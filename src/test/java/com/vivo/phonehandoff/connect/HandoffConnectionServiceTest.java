package com.vivo.phonehandoff.connect;

import static com.vivo.connect.ConnectBaseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.StandIns;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.data.SocketModel;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J3, the phone: the phone's InCallUI (played here) binds HandoffConnectionService and talks to it by Messenger;
 * the pad is played on the vsync link (through the hand-off service stand-in) and on the WebSocket.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoffConnectionServiceTest {
    private static final String PAD_ID = "pad-1";
    private static final String KEY_DATA = "key_handoff_data";

    /** the pad on the vsync link: it takes the requests, the phone's ConnectManager gets the link's notifications */
    final List<Request> padRequests = new CopyOnWriteArrayList<>();
    final IDataReceiver pad = new IDataReceiver() {
        @Override
        public void onReceiveRequest(Request request) {
            padRequests.add(request);
        }

        @Override
        public void onReceiveNotification(Notification notification) {
            ConnectManager.getInstance().mIDataReceiver.onReceiveNotification(notification);
        }
    };
    final List<Message> toInCallUi = new CopyOnWriteArrayList<>();
    final List<CallInfoModel> padSocket = new CopyOnWriteArrayList<>();
    WebSocketClient padClient;

    /**
     * Puts ConnectManager's receiver back in place of the pad's, so the link manager is left as it
     * was found, then closes the pad's socket.
     */
    @After
    public void release() throws InterruptedException {
        DeviceLinkManager.getInstance().unregisterDataReceiver(pad);
        DeviceLinkManager.getInstance().registerDataReceiver(ConnectManager.getInstance().mIDataReceiver);
        if (padClient != null) {
            padClient.closeBlocking();
        }
    }

    @Test
    public void incallUiCallGoesToThePadAndItsAnswerComesBack() throws Exception {
        // the user turned the feature on and picked the pad (J1, J2); this phone's WLAN address is loopback
        await(() -> ConnectManager.getInstance().isInitSuccess());
        // Online through the hand-off service; the phone's list shows it once getDevices has one
        // entry.
        StandIns.handoff.putOnline(new HandoffDevice(1, PAD_ID, 242, 0));
        await(() -> ConnectManager.getInstance().getDevices().size() == 1);
        BusinessManager.getInstance().setFeatureSwitch(true);
        BusinessManager.getInstance().setSelectedDevice(PAD_ID);
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties wlan = new LinkProperties();
        wlan.addLinkAddress(new LinkAddress("127.0.0.1/8"));
        Shadows.shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), wlan);
        // the stand-in loops what the phone sends the pad back into this process: the requests are the pad's
        DeviceLinkManager.getInstance().unregisterDataReceiver(ConnectManager.getInstance().mIDataReceiver);
        DeviceLinkManager.getInstance().registerDataReceiver(pad);

        // InCallUI binds the service and registers its Messenger: the hand-off request docks the pad (sendMsg 300)
        Intent bind = new Intent("com.vivo.phonehandoff.ConnectionService");
        // onBind is called directly instead of through bindService; the Messenger wraps the binder
        // it returns.
        HandoffConnectionService service = Robolectric.buildService(HandoffConnectionService.class, bind).create().get();
        Messenger toService = new Messenger(service.onBind(bind));
        // what 101 registers the reply Messenger; the replies are handled on the main looper.
        Message register = Message.obtain(null, 101);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied, because the looper recycles msg once handleMessage returns.
                toInCallUi.add(Message.obtain(msg));
            }
        });
        toService.send(register);
        // The pad is docked once the hand-off service has recorded it for app 90001.
        await(() -> PAD_ID.equals(StandIns.handoff.apps.get("90001").deviceId));

        // the pad connected: the phone sends it its socket's address, and the pad connects
        await(() -> !padRequests.isEmpty());
        Request socketInfo = padRequests.get(0);
        assertEquals("101", socketInfo.getDataParams());
        String uri = ((SocketModel) socketInfo.getSubData()).getUri();
        // The fixed port 8988 on the WLAN address set above.
        assertEquals("ws://127.0.0.1:8988", uri);
        padClient = new WebSocketClient(new URI(uri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                padSocket.add(JsonUtils.fromJson(message, CallInfoModel.class));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        padClient.connectBlocking();
        // the phone's server holds the pad's socket and tells InCallUI it is open (211)
        await(() -> received(211) != null);

        // a ringing call from InCallUI reaches the pad as cmd 101
        CallInfoModel call = new CallInfoModel();
        call.setId("call-1");
        call.setName("Alice");
        call.setPhoneNumber("10010");
        call.setState(4);
        // 103 carries a ringing call; send puts it in as JSON under key_handoff_data.
        send(toService, 103, call);
        await(() -> padSocket.size() == 1);
        assertEquals(101, padSocket.get(0).getCmd());
        assertEquals("call-1", padSocket.get(0).getId());
        assertEquals("10010", padSocket.get(0).getPhoneNumber());

        // the pad answers (201): InCallUI hears 204
        call.setCmd(201);
        padClient.send(JsonUtils.toJson(call));
        await(() -> received(204) != null);
        // The 204 reply carries the call back as JSON under the same key.
        assertEquals("call-1", JsonUtils.fromJson(received(204).getData().getString(KEY_DATA), CallInfoModel.class).getId());

        // InCallUI: the call ends (cmd 102 to the pad), then it unbinds: the phone closes the pad's socket (cmd 116)
        call.setState(7);
        call.setOldState(5);
        call.setNewState(7);
        send(toService, 105, call);
        await(() -> padSocket.size() == 2);
        assertEquals(102, padSocket.get(1).getCmd());
        // After the call has ended, the phone no longer counts as calling.
        assertFalse(BusinessManager.getInstance().isCalling());
        service.onUnbind(bind);
        await(() -> padSocket.size() == 3);
        assertEquals(116, padSocket.get(2).getCmd());
    }

    /**
     * The first message with that what, or null; the callers poll until it is not null.
     */
    Message received(int what) {
        for (Message message : toInCallUi) {
            if (message.what == what) {
                return message;
            }
        }
        return null;
    }

    /**
     * Each call is sent as JSON under KEY_DATA in the message's Bundle, the same key the replies
     * are read from.
     */
    static void send(Messenger service, int what, CallInfoModel call) throws RemoteException {
        Message message = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putString(KEY_DATA, JsonUtils.toJson(call));
        message.setData(data);
        service.send(message);
    }
}
