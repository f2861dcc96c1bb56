/*
 * Runs TipsSdk against a local JDK HttpServer that is started before each test, whose address
 * reaches the SDK through the tipssdk.host system property. The server answers the boot page
 * request with four functions and records every request body, so the tests can count calls and
 * check the parameters sent. Dialogs appear only after background work, so the helpers sleep and
 * advance the main looper until one shows. The last test checks that smartNotiExcute hands its two
 * strings on to StandIns.tips.
 */
package com.vivo.tipssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vivo.phonehandoff.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TipsSdkTest {
    /**
     * Four functions are served but the dialog is expected to list only the first three, so the
     * fourth shows the cut-off.
     */
    private static final String FUNCTIONS = "[{\"funName\":\"Calls on the pad\",\"funIntroduction\":\"Answer on the tablet\",\"funIcon\":\"/i/1.png\"},"
            + "{\"funName\":\"Floating call\",\"funIntroduction\":\"A small call window\",\"funIcon\":\"/i/2.png\"},"
            + "{\"funName\":\"Voice relay\",\"funIntroduction\":\"Talk through the pad\",\"funIcon\":\"/i/3.png\"},"
            + "{\"funName\":\"Fourth\",\"funIntroduction\":\"not listed\",\"funIcon\":\"/i/4.png\"}]";

    private HttpServer server;
    /**
     * Copy-on-write, because the server thread adds entries while the test thread reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startFeatureServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Built from the actual port, so both the baseUrl in the response and the SDK point back
        // at this server.
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/v3/bootPage/getBootPageInfo", exchange -> {
            // Each request body is kept as text; the tests look in it for form parameters such as
            // appPackageName and versionName.
            requests.add(read(exchange.getRequestBody()));
            // The dialog title is built from the version in this response, and baseUrl points back
            // at this host.
            byte[] body = ("{\"stat\":\"200\",\"baseUrl\":\"" + host + "\",\"data\":{\"appPackageName\":\"com.vivo.phonehandoff\","
                    + "\"version\":\"baseline_1.0.0.6\",\"id\":9,\"versionCode\":7,\"type\":1,\"typeId\":0,\"functions\":" + FUNCTIONS + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set only after the server has started, so the SDK never sees an address that is not
        // listening yet.
        System.setProperty("tipssdk.host", host);
    }

    @After
    public void stopFeatureServer() {
        server.stop(0);
        // Cleared so that later tests do not reach the stopped server.
        System.clearProperty("tipssdk.host");
    }

    @Test
    public void featuresDialogListsTheServersFunctions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = showFeaturesDialog(activity);

        // One dialog must come from exactly one request.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("appPackageName=com.vivo.phonehandoff"));
        assertTrue(requests.get(0), requests.get(0).contains("versionName=baseline_1.0.0.6"));
        // The title joins "New in" with the served version.
        assertEquals("New in baseline_1.0.0.6", ((TextView) dialog.findViewById(id(activity, "tips_sdk_dialog_title"))).getText().toString());
        ListView list = dialog.findViewById(id(activity, "tips_sdk_features"));
        // Three rows from the four functions served.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Calls on the pad", "Floating call", "Voice relay"};
        for (int i = 0; i < names.length; i++) {
            // Rows are built straight from the adapter, with no layout pass.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(id(activity, "tips_sdk_item_title"))).getText().toString());
        }
    }

    @Test
    public void featuresDialogIsShownOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog first = showFeaturesDialog(activity);
        first.dismiss();

        // The second call must neither contact the server nor show a dialog: the request count
        // stays at 1 and the latest dialog is still the first one.
        TipsSdk.showFeaturesDialog(activity, null, null);
        // Half a second is given to any background work before checking.
        idle(500);
        assertEquals(1, requests.size());
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void smartNotiExcuteReachesTheTipsApp() throws Exception {
        TipsSdk.smartNotiExcute("com.vivo.phonehandoff.MainActivity", "com.vivo.phonehandoff");
        // Polls up to 100 times at 20 ms, about 2 s, until the notification arrives.
        for (int i = 0; i < 100 && StandIns.tips.notis.isEmpty(); i++) {
            idle(20);
        }
        assertEquals(1, StandIns.tips.notis.size());
        // The first argument arrives as packageName and the second as content.
        assertEquals("com.vivo.phonehandoff.MainActivity", StandIns.tips.notis.get(0).packageName);
        assertEquals("com.vivo.phonehandoff", StandIns.tips.notis.get(0).content);
        // Neither argument carries displayType, so the SDK sets it to 1 on its own.
        assertEquals(1, StandIns.tips.notis.get(0).displayType);
    }

    private static Dialog showFeaturesDialog(Activity activity) throws InterruptedException {
        TipsSdk.showFeaturesDialog(activity, null, null);
        // Up to 250 rounds of 20 ms, about 5 s, for the server round trip and for the dialog to
        // appear.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no features dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // the app's R is not in the build yet: the ids by name, as the SDK looks them up
    private static int id(Activity activity, String name) {
        // getIdentifier returns 0 when no id of that name exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void idle(long millis) throws InterruptedException {
        // Real time passes for the background threads, then the paused main looper is moved on by
        // the same span so its delayed tasks run.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole body and decodes it as UTF-8.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
