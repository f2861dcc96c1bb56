package com.vivo.phonehandoff.connect;

import static com.vivo.connect.ConnectBaseTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.data.SocketModel;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.socket.client.SocketUDPManager;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.data.Request;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J4 and J5, the pad: the phone is played here, on the WebSocket it tells the pad of and on UDP, at 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoffCallPadTest {
    private static final String PHONE = "127.0.0.2";
    /** what the phone and the pad send each other as one packet of voice (RingBufferCache's 30 blocks of 640 bytes) */
    private static final int VOICE_PACKET = 40 * 16 * 30;

    /**
     * Every message the pad sent, in arrival order; copy-on-write because the server thread adds
     * while the test thread scans.
     */
    final List<CallInfoModel> fromPad = new CopyOnWriteArrayList<>();
    /**
     * Set on the server's thread; volatile so the test thread's await sees the connection.
     */
    volatile WebSocket pad;
    final CountDownLatch started = new CountDownLatch(1);
    /**
     * Port 0 lets the system pick a free port; getPort gives the chosen one once onStart has
     * fired.
     */
    final WebSocketServer phone = new WebSocketServer(new InetSocketAddress(PHONE, 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // Keeps the latest connection; one pad connects in each test.
            pad = conn;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // Parsed into a CallInfoModel so that fromPad can match on its cmd.
            fromPad.add(JsonUtils.fromJson(message, CallInfoModel.class));
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    };

    @Before
    public void phoneSendsItsSocket() throws InterruptedException {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.POST_NOTIFICATIONS);
        phone.start();
        // The latch guarantees the server is listening before its port goes into the request; the
        // test fails if that takes over five seconds.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // the phone's request over vsync (cmd 101): the pad connects its WebSocket client to the address it holds
        Request socketInfo = new Request.Builder().action("ACTION_DEVICE_BUSINESS_DATA").dataParams("101")
                .subData(new SocketModel("ws://" + PHONE + ":" + phone.getPort())).build();
        // The origin names a phone device and this app's SERVICE_ID, as a request arriving over
        // the link would carry.
        RemoteInfo fromPhone = new RemoteInfo();
        fromPhone.setDeviceId("phone-1");
        fromPhone.setServiceId(ConnectManager.SERVICE_ID);
        socketInfo.setOriginInfo(fromPhone);
        // Hands the request straight to ConnectManager's receiver, the entry point the vsync link
        // calls, so no real link is needed.
        ConnectManager.getInstance().mIDataReceiver.onReceiveRequest(socketInfo);
        // onOpen setting pad shows that the pad's client connected to the address it was sent.
        await(() -> pad != null);
    }

    @After
    public void release() throws InterruptedException {
        // Waits up to one second for the server to close; each test creates its own server.
        phone.stop(1000);
    }

    @Test
    public void ringingCallShowsInTheFloatingWindowAndItsButtonsAnswer() {
        View window = ring("call-1");
        assertEquals("Alice", ((TextView) window.findViewById(R.id.callName_pad)).getText().toString());
        TextView number = window.findViewById(R.id.callNumber_pad);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals("10010", number.getText().toString());

        // Reject sends cmd 202 carrying the call's id.
        window.findViewById(R.id.incoming_reject_pad).performClick();
        assertEquals("call-1", fromPad(202).getId());
        // pad is volatile, so this condition is re-checked: each round that still finds a window
        // runs one second of main-looper time, letting delayed removal happen. idleFor returns
        // false, so only an empty window list ends the wait.
        await(() -> windows().isEmpty() || idleFor(1));

        window = ring("call-2");
        window.findViewById(R.id.incoming_answer_pad).performClick();
        assertEquals("call-2", fromPad(201).getId());
        // After answering with cmd 201, the same window's incoming_one_reject_pad button sends cmd
        // 203 for call-2.
        window.findViewById(R.id.incoming_one_reject_pad).performClick();
        assertEquals("call-2", fromPad(203).getId());
        await(() -> windows().isEmpty() || idleFor(1));
    }

    @Test
    public void activeCallRelaysTheVoiceBothWays() throws Exception {
        // the phone's UDP socket, on the port both ends use; on one host it shares the port with the pad's socket
        DatagramSocket padUdp = ReflectionHelpers.getField(SocketUDPManager.getInstance(), "mDatagramSocket");
        // Address reuse is on for both sockets, the pad's set after it was bound, so the phone's
        // socket can bind the same SERVER_PORT.
        padUdp.setReuseAddress(true);
        // Created unbound (null address) so reuse can be set before bind.
        DatagramSocket phoneUdp = new DatagramSocket(null);
        phoneUdp.setReuseAddress(true);
        phoneUdp.bind(new InetSocketAddress(PHONE, SocketUDPManager.SERVER_PORT));
        // receive throws a SocketTimeoutException after five seconds instead of blocking the test
        // forever.
        phoneUdp.setSoTimeout(5000);
        // the pad's microphone records samples of 1 (10 ms a read); what the pad plays is kept
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 1);
                sleep(10);
                return sizeInBytes;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audioData, format) -> {
            // The player calls back on its own thread while the test reads the size, so both sides
            // lock played.
            synchronized (played) {
                played.write(audioData, 0, audioData.length);
            }
        };
        // Registered before the call starts so no played audio is missed; it is removed in
        // finally.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            ring("call-3").findViewById(R.id.incoming_answer_pad).performClick();
            fromPad(201);
            // Moves call-3 from state 4 to 5 with cmd 102; the voice checks below come after this
            // change.
            update("call-3", 4, 5);

            // the recorded voice reaches the phone
            DatagramPacket recorded = new DatagramPacket(new byte[VOICE_PACKET], VOICE_PACKET);
            // The buffer is exactly one packet: a larger datagram would be truncated, and a
            // smaller one fails the length check.
            phoneUdp.receive(recorded);
            assertEquals(VOICE_PACKET, recorded.getLength());
            // getData returns the whole buffer, and with a length of 19200 equal to its size every
            // received byte is compared with 1.
            assertArrayEquals(samples(1), recorded.getData());

            // the phone's voice (samples of 2) is played, once the player has started
            DatagramPacket voice = new DatagramPacket(samples(2), VOICE_PACKET,
                    new InetSocketAddress("127.0.0.1", SocketUDPManager.SERVER_PORT));
            // Resends the same packet every 50 ms, with no fixed count, until the listener has
            // collected at least 19200 bytes. sleep returns false, so only the size check ends the
            // wait.
            await(() -> {
                synchronized (played) {
                    if (played.size() >= VOICE_PACKET) {
                        return true;
                    }
                }
                send(phoneUdp, voice);
                return sleep(50);
            });
            // Only the first 19200 bytes are compared, since copies of the resent packet may
            // follow.
            assertArrayEquals(samples(2), Arrays.copyOf(played.toByteArray(), VOICE_PACKET));

            update("call-3", 5, 7);
            await(() -> windows().isEmpty() || idleFor(1));
        } finally {
            // The audio source and listener are static in the shadows, so they are undone even
            // when an assertion fails, before the next test runs.
            phoneUdp.close();
            ShadowAudioRecord.clearSource();
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    @Test
    public void endedCallGivesTheAudioFocusBack() {
        ring("call-4");
        update("call-4", 4, 5);
        update("call-4", 5, 7);
        await(() -> windows().isEmpty() || idleFor(1));
        // the audio focus the call took is given back
        ShadowAudioManager audio = Shadows.shadowOf(App.getContext().getSystemService(AudioManager.class));
        // The listener of the last focus request must be the one last abandoned, showing that the
        // focus taken for call-4 was given back.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    /** The phone sends a ringing call (cmd 101); the pad shows its floating window. */
    View ring(String id) {
        CallInfoModel call = call(id, 4);
        call.setCmd(101);
        pad.send(JsonUtils.toJson(call));
        // The pad handles the message off the test thread, so this polls until the incoming window
        // is showing.
        await(() -> InCallPresenter.getInstance().isShowingIncomingWindow());
        View window = InCallPresenter.getInstance().getVivoIncomingWindow().getFloatView();
        // The view must also be attached through the WindowManager, not merely created.
        assertTrue(windows().contains(window));
        return window;
    }

    static List<View> windows() {
        // getViews lists the views added to this WindowManager and not yet removed.
        ShadowWindowManagerImpl windowManager = Shadow.extract(App.getContext().getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    /** The phone tells the call's new state (cmd 102). */
    void update(String id, int oldState, int newState) {
        // update(id, 4, 5) sends state 5, oldState 4, newState 5 and cmd 102.
        CallInfoModel call = call(id, newState);
        call.setOldState(oldState);
        call.setNewState(newState);
        call.setCmd(102);
        pad.send(JsonUtils.toJson(call));
    }

    static byte[] samples(int value) {
        byte[] samples = new byte[VOICE_PACKET];
        Arrays.fill(samples, (byte) value);
        return samples;
    }

    /**
     * Every call carries the same name and number, which the window test reads back.
     */
    static CallInfoModel call(String id, int state) {
        CallInfoModel call = new CallInfoModel();
        call.setId(id);
        call.setName("Alice");
        call.setPhoneNumber("10010");
        call.setState(state);
        return call;
    }

    CallInfoModel fromPad(int cmd) {
        // A one-element array lets the lambda pass back the match. The first message with that cmd
        // wins, including any sent earlier in the same test.
        CallInfoModel[] found = new CallInfoModel[1];
        await(() -> {
            for (CallInfoModel message : fromPad) {
                if (message.getCmd() == cmd) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static boolean idleFor(int seconds) {
        // Advances the main looper by the given seconds, running what falls due. It returns false
        // so it can be or-ed into an await condition without ending the wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return false;
    }

    static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing; returns false for the same use in
            // conditions.
            Thread.currentThread().interrupt();
        }
        return false;
    }

    static void send(DatagramSocket socket, DatagramPacket packet) {
        try {
            socket.send(packet);
        } catch (IOException e) {
            // An IOException on send fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
