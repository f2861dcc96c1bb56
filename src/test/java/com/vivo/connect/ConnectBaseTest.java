/*
 * Exercises the connection client against the service set up in StandIns. It covers device id
 * lookup, a failed bind, advertising and connecting one client to itself, sending bytes, the byte
 * payload size limit, and scan results passed through FoundDeviceService. Work runs on the SDK's
 * thread while replies arrive through the main looper, so tests poll with await, which keeps
 * idling that looper. ConnectBase holds the shared client, and forgetClient releases and clears
 * it.
 */
package com.vivo.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.aiengine.find.device.sdk.impl.FoundDeviceService;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.sdk.client.ConnectClientImpl;
import com.vivo.connect.sdk.util.JsonUtils2;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.phonehandoff.StandIns;
import com.vivo.phonehandoff.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConnectBaseTest {
    /**
     * Service id used for advertising, accepting, connecting and sending.
     */
    private static final String SERVICE_ID = "com.vivo.phonehandoff.connect";
    /**
     * Device id that connect and sendPayload target; the advertising side sees the local device id
     * instead.
     */
    private static final String PAD_ID = "pad-1";

    /** Replies come through the main looper, the calls run on the SDK's work thread: run the one until the other is done. */
    public static void await(BooleanSupplier done) {
        // Ten-second wall-clock deadline; assertTrue fails the test once it passes while done is
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs every task queued on the main looper, so callbacks posted there can fire.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives the SDK's work thread time to progress between checks.
            Thread.yield();
        }
    }

    /**
     * ConnectBase keeps one client for the process and keeps it while its context is alive; a test's application
     * may already be collected, so each test forgets the client of the one before (TestApp, before App starts).
     */
    public static void forgetClient() {
        // With no client there is nothing to do; otherwise release is called before the static
        // field is cleared.
        if (ConnectBase.connectionClient != null) {
            ConnectBase.connectionClient.release();
            ConnectBase.connectionClient = null;
        }
    }

    @Test
    public void getDeviceIdCompletesWithTheServicesId() {
        // The task completes asynchronously, so its result is read only after await.
        Task<String> task = ConnectBase.getConnectionClient(RuntimeEnvironment.getApplication()).getDeviceId();
        await(task::isComplete);
        assertTrue(task.isSuccessful());
        // The result is the device id configured in StandIns.connbase.
        assertEquals(StandIns.connbase.deviceId, task.getResult());
    }

    @Test
    public void getDeviceIdFailsAt403EachTimeConnbaseCannotBeBound() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the app's init to finish before the service is marked unbindable.
        TestApp.awaitInit();
        // Marks the connection service component as unbindable, so bind attempts fail.
        Shadows.shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.vivo.connbase", "com.vivo.connbase.VivoConnectService"));
        // A fresh ConnectClientImpl is built, so the failure is seen on a client that has never
        // bound.
        ConnectClient client = new ConnectClientImpl(app);
        // The failure is visible at once without await, as error code 403.
        assertEquals(403, client.getDeviceId().getErrorCode());
        // A second call on the same client is also complete immediately with 403 rather than left
        // pending.
        Task<String> again = client.getDeviceId();
        assertTrue(again.isComplete());
        assertEquals(403, again.getErrorCode());
    }

    /**
     * Records every connection and payload callback as a string in arrival order, and accepts each
     * initiated connection through the shared client.
     */
    static class Endpoint implements ConnectionCallback, PayloadCallback {
        /**
         * Copy-on-write lists let callback threads append while the test thread reads them inside
         * await.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<Payload> received = new CopyOnWriteArrayList<>();
        final ConnectClient client;

        Endpoint(ConnectClient client) {
            this.client = client;
        }

        @Override
        public void onConnectionInitiated(String deviceId, ConnectionInfo connectionInfo) {
            events.add("initiated " + deviceId);
            // Accepting straight from the callback is what lets both sides reach a result with
            // status 0.
            client.acceptConnection(SERVICE_ID, deviceId, this);
        }

        @Override
        public void onConnectionResult(String deviceId, ConnectionResult connectionResult) {
            // The status is appended, so "result <id> 0" means status 0.
            events.add("result " + deviceId + " " + connectionResult.getStatus());
        }

        @Override
        public void onDisconnected(String deviceId, int reason) {
            events.add("disconnected " + deviceId);
        }

        @Override
        public void onTransferLayerSwitched(String deviceId, SwitchLayerResult switchLayerResult) {
        }

        @Override
        public void onPayloadReceived(String endpointId, Payload payload) {
            events.add("payload from " + endpointId);
            received.add(payload);
        }

        @Override
        public void onFileReceived(String endpointId, Payload payload, InputStream inputStream) {
        }

        @Override
        public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
            events.add("update " + endpointId + " " + update.getStatus());
        }
    }

    @Test
    public void acceptedConnectionCarriesBytesToTheAcceptingSide() {
        // One client plays both roles: pad advertises and phone connects.
        ConnectClient client = ConnectBase.getConnectionClient(RuntimeEnvironment.getApplication());
        // The advertising side sees connections as coming from this device's own id.
        String localId = StandIns.connbase.deviceId;
        Endpoint pad = new Endpoint(client);
        Endpoint phone = new Endpoint(client);
        // Advertising completes before connect, so the service id is advertised when the connect
        // request arrives.
        Task<Void> advertising = client.startAdvertising("pad", SERVICE_ID, new AdvertiseOptions.Builder().build(), pad);
        await(advertising::isComplete);
        assertTrue(advertising.isSuccessful());

        // The phone endpoint receives the outgoing side's callbacks for PAD_ID.
        Task<Void> connecting = client.connect("phone", PAD_ID,
                new ConnectOptions.Builder().setServiceId(SERVICE_ID).setDataAmount(0).build(), phone);
        // Both sides' result callbacks are awaited along with the task, since they arrive through
        // separate paths.
        await(() -> connecting.isComplete() && pad.events.contains("result " + localId + " 0")
                && phone.events.contains("result " + PAD_ID + " 0"));
        assertTrue(connecting.isSuccessful());
        // The pad's first event must be the initiation from the local id, before any result.
        assertEquals("initiated " + localId, pad.events.get(0));

        // A small payload, well under the 5 KiB limit tested below.
        byte[] bytes = "ws://127.0.0.1:8988".getBytes(StandardCharsets.UTF_8);
        Task<Void> sent = client.sendPayload(PAD_ID, SERVICE_ID, Payload.fromBytes(bytes), 0);
        // Completion is paired with the phone's status-0 transfer update for PAD_ID.
        await(() -> sent.isComplete() && phone.events.contains("update " + PAD_ID + " 0"));
        assertTrue(sent.isSuccessful());
        // Only the accepting side receives the payload, exactly once and with the same bytes; the
        // sender's list stays empty.
        assertEquals(1, pad.received.size());
        assertArrayEquals(bytes, pad.received.get(0).asBytes());
        assertTrue(pad.events.contains("payload from " + localId));
        assertTrue(phone.received.isEmpty());
    }

    @Test
    public void bytesOverFiveKibFailAt307WithoutReachingTheService() {
        ConnectClient client = ConnectBase.getConnectionClient(RuntimeEnvironment.getApplication());
        // 5 * 1024 + 1 = 5121 bytes, one past 5120, so the send is refused.
        Task<Void> sent = client.sendPayload(PAD_ID, SERVICE_ID, Payload.fromBytes(new byte[5 * 1024 + 1]), 0);
        // Rejected synchronously: the task is already complete with error 307, so no await is
        // needed.
        assertTrue(sent.isComplete());
        assertFalse(sent.isSuccessful());
        assertEquals(307, sent.getErrorCode());
        AtomicReference<Exception> failure = new AtomicReference<>();
        // A failure listener added after completion is still called at once, here with an
        // IllegalArgumentException.
        sent.addOnFailureListener(failure::set);
        assertTrue(failure.get() instanceof IllegalArgumentException);
    }

    @Test
    public void scanInfoPushedIntoFoundDeviceServiceReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        // The app must declare a service for this action in its own package, and it must resolve
        // to FoundDeviceService.
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent("com.vivo.find.device.sdk.SCAN_RESULT_SERVICE").setPackage(app.getPackageName()), 0);
        assertNotNull(declared);
        assertEquals(FoundDeviceService.class.getName(), declared.serviceInfo.name);

        AtomicReference<ScanInfo> found = new AtomicReference<>();
        // the process has one found-device listener: vsync's, once App's init has run, then this test's
        TestApp.awaitInit();
        // The listener keeps the latest ScanInfo for the checks below.
        FoundDeviceApi.create(app).setResultListener(new FoundDeviceApi.ScanResultListener() {
            @Override
            public void onFoundService(ScanInfo scanInfo) {
                found.set(scanInfo);
            }
        });
        // The service is created directly and its binder wrapped as the remote interface, so
        // onDevice runs in-process.
        IFoundDevice remote = IFoundDevice.Stub.asInterface(
                Robolectric.buildService(FoundDeviceService.class).create().get().onBind(new Intent()));
        Bundle bundle = new Bundle();
        // The bundle carries type 3, the ScanInfo serialised as JSON under config_json, and a
        // timestamp.
        bundle.putInt("type", 3);
        bundle.putString("config_json", JsonUtils2.toJson(
                new ScanInfo.ScanInfoBuilder().setDeviceId(PAD_ID).setDeviceName("pad").setServiceId(SERVICE_ID).build()));
        bundle.putLong("timestamp", 1L);
        try {
            remote.onDevice(bundle);
        } catch (android.os.RemoteException e) {
            // RemoteException is checked, so it is rethrown as an AssertionError to fail the test.
            throw new AssertionError(e);
        }
        // Delivery to the listener is asynchronous, so await idles the main looper until it
        // arrives.
        await(() -> found.get() != null);
        assertEquals(PAD_ID, found.get().getDeviceId());
        assertEquals("pad", found.get().getDeviceName());
    }
}
