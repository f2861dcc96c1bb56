/*
 * Tests DeviceLinkManager and VSyncClient end to end against StandIns.handoff and
 * StandIns.connbase. Before each test, the receiver is registered and the test waits until
 * initialisation is reported through it. Notifications and requests reaching that receiver are
 * collected in thread-safe lists and polled with await. padService() brings a pad online and
 * requests a handoff, so later sends have a current device. The tests then check the device list,
 * delivery of notifications and of packed models, string sending through the device's IO control,
 * and the error codes for a model that cannot be packed and for a request that carries only an
 * action.
 */
package com.vivo.vsync.sdk;

import static com.vivo.connect.ConnectBaseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.phonehandoff.StandIns;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.DeviceType;
import com.vivo.vsync.sdk.device.IDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkManagerTest {
    private static final String SERVICE_ID = "com.vivo.phonehandoff.connect";
    private static final String PAD_ID = "pad-1";

    /** A business model as the app sends one (cmd 101): packed field by field, rebuilt by its class name. */
    public static class CallModel implements IParcelData {
        @PackField(order = 1)
        public String url;
        @PackField(order = 2)
        public int audioId;

        @Override
        public String getObjectName() {
            return CallModel.class.getName();
        }
    }

    /** A business model that carries files. */
    public static class FilesModel implements IParcelData {
        @PackField(order = 1)
        public List<File> files;

        @Override
        public String getObjectName() {
            return FilesModel.class.getName();
        }
    }

    /**
     * Copy-on-write lists, because the receiver may add to them from another thread while await
     * and notified() read them.
     */
    final List<Notification> notifications = new CopyOnWriteArrayList<>();
    final List<Request> requests = new CopyOnWriteArrayList<>();
    final IDataReceiver receiver = new IDataReceiver() {
        @Override
        public void onReceiveRequest(Request request) {
            requests.add(request);
        }

        @Override
        public void onReceiveNotification(Notification notification) {
            notifications.add(notification);
        }
    };

    /**
     * Searches every notification received so far, so an action seen at an earlier step of the
     * same test still counts.
     */
    boolean notified(String action) {
        for (Notification notification : notifications) {
            if (action.equals(notification.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void awaitTheAppsInit() {
        // App.onCreate inits DeviceLinkManager (ConnectManager) on fresh SDK singletons (TestApp) and this test's
        // stand-ins; the init finishes once the main looper has run the binds
        DeviceLinkManager.getInstance().registerDataReceiver(receiver);
        await(() -> notified("ACTION_INIT_SUCCESS"));
    }

    @After
    public void release() {
        // The manager is a singleton, so unregistering stops this instance's receiver from
        // collecting events during the next test.
        DeviceLinkManager.getInstance().unregisterDataReceiver(receiver);
    }

    @Test
    public void initLogsInThroughConnbase() {
        // The local device id must be the one StandIns.connbase gives, and app "90001" must be
        // logged in at StandIns.handoff.
        assertEquals(StandIns.connbase.deviceId, DeviceLinkManager.getInstance().getLocalDeviceId());
        assertTrue(HandOffAppSdk.getInstance().isInit());
        assertTrue(StandIns.handoff.apps.get("90001").loggedIn);
    }

    static HandoffDevice pad() {
        HandoffDevice pad = new HandoffDevice(1, PAD_ID, 242, 0);
        pad.deviceName = "pad";
        return pad;
    }

    @Test
    public void deviceOnlineShowsInDevices() {
        StandIns.handoff.putOnline(pad());
        // The list is read only after ACTION_HANDOFF_ONLINE has been notified, so it must already
        // hold the pad.
        await(() -> notified("ACTION_HANDOFF_ONLINE"));
        List<IDevice> devices = DeviceLinkManager.getInstance().getDevices();
        assertEquals(1, devices.size());
        assertEquals(PAD_ID, devices.get(0).getDeviceId());
        assertEquals("pad", devices.get(0).getDeviceName());
        // The type PAD comes from the HandoffDevice built in pad().
        assertEquals(DeviceType.PAD, devices.get(0).getDeviceType());
    }

    static RemoteInfo padService() {
        StandIns.handoff.putOnline(pad());
        // requestHandOff must return 0, and the pad must then become the current device before the
        // RemoteInfo that targets it by PAD_ID and SERVICE_ID is built.
        assertEquals(0, HandOffAppSdk.getInstance().requestHandOff(25, PAD_ID, new HashMap<>(), 0));
        await(() -> PAD_ID.equals(DeviceLinkManager.getInstance().getNowDeviceId()));
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setDeviceId(PAD_ID);
        remoteInfo.setServiceId(SERVICE_ID);
        return remoteInfo;
    }

    @Test
    public void notificationReachesTheRegisteredReceiver() {
        VSyncClient.getInstance().notify(new Notification.Builder().action("ACTION_CALL_STATE").remoteInfo(padService())
                .dataParams("204").build());
        await(() -> notified("ACTION_CALL_STATE"));
        // The last notification is checked because the init and online notifications come before
        // it in the list.
        assertEquals("204", notifications.get(notifications.size() - 1).getDataParams());
    }

    @Test
    public void businessRequestArrivesUnpacked() {
        RemoteInfo remoteInfo = padService();

        CallModel model = new CallModel();
        model.url = "ws://127.0.0.1:8988";
        model.audioId = 7;
        VSyncClient.getInstance().callAsync(new Request.Builder().action("ACTION_DEVICE_BUSINESS_DATA").remoteInfo(remoteInfo)
                .dataParams("101").subData(model).build(), null);
        await(() -> !requests.isEmpty());

        Request received = requests.get(0);
        assertEquals("101", received.getDataParams());
        assertEquals(PAD_ID, received.getRemoteInfo().getDeviceId());
        // The received sub-data is cast back to CallModel and compared field by field with what
        // was sent.
        CallModel unpacked = (CallModel) received.getSubData();
        assertNotNull(unpacked);
        assertEquals("ws://127.0.0.1:8988", unpacked.url);
        assertEquals(7, unpacked.audioId);
    }

    @Test
    public void textWithAPercentSignArrives() {
        padService();
        List<String> read = new CopyOnWriteArrayList<>();
        // This is fetched after padService(), so the pad is already online and handed off.
        IDataIoControl io = HandOffAppManager.getInstance().getHandOffAppIoControlByDeviceId(PAD_ID);
        io.setReadListener(new SmallDataReadCallback() {
            public void onReadMessage(ReadResult result, String msg) { read.add(msg); }
            public void onReadHandoffMsg(ReadResult result, HandoffMsg message) { }
            public void onReadBytes(ReadResult result, byte[] data) { }
        });

        // Text with a '%' must send with result 0 and come back unchanged as a single message.
        assertEquals(0, io.sendString("battery 50% full").getSendResult());
        await(() -> !read.isEmpty());
        assertEquals(List.of("battery 50% full"), read);
    }

    @Test
    public void businessRequestWithAMissingFileFails() {
        FilesModel model = new FilesModel();
        // A relative path to a file that does not exist on disk.
        model.files = Collections.singletonList(new File("missing.txt"));
        List<Response> responses = new CopyOnWriteArrayList<>();
        VSyncClient.getInstance().callAsync(new Request.Builder().action("ACTION_DEVICE_BUSINESS_DATA").remoteInfo(padService())
                .dataParams("101").subData(model).build(), responses::add);
        await(() -> !responses.isEmpty());
        assertEquals(ErrorCode.PACK_MODEL_ERROR.getCode(), responses.get(0).getCode());
    }

    @Test
    public void scanRequestWithoutParamsIsAnswered() {
        List<Response> responses = new CopyOnWriteArrayList<>();
        // The request has no remote info or data params, and the callback must answer it with
        // PARAMS_ERROR.
        VSyncClient.getInstance().callAsync(new Request.Builder().action("ACTION_DEVICE_SCAN_SERVICE").build(), responses::add);
        await(() -> !responses.isEmpty());
        assertEquals(ErrorCode.PARAMS_ERROR.getCode(), responses.get(0).getCode());
    }
}
