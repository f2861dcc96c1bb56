/*
 * Tests the tracker SDK's upload path, its SQLite store, its module config JSON and its identifier
 * lookup. The upload test points every report address held in Settings.System at a local HTTPS
 * server with a freshly made self-signed certificate. It then starts the SDK for module A717,
 * waits for the rule request, records events and collects the gzipped reports by event id. The
 * other tests each cover one part: a stored single event read back, a ModuleConfig serialised and
 * parsed, and an OAID read from a registered ContentProvider. The global state changed by the
 * upload test, the default socket factory and the uncaught exception handler, is restored in a
 * finally block.
 */
package com.vivo.vcodeimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.single.SingleEventDbManager;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.identifier.MsaIdentifierImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The SDK keeps its state in statics for the life of the process, as on a device: the test that starts it reads the
 * report addresses afresh, whichever test ran before.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * Module id used both in the rule response and in every event; the rule's event ids carry it
     * as a prefix.
     */
    private static final String MODULE_ID = "A717";
    /**
     * The Settings.System keys that the first test sets to the local server, one by one.
     */
    private static final String[] HOST_SETTINGS = {"com.vivo.vcode_config_key", "com.vivo.vcode_single_delay_key",
            "com.vivo.vcode_single_imd_key", "com.vivo.vcode_trace_delay_key", "com.vivo.vcode_trace_imd_key",
            "com.vivo.vcode_file_key"};

    @Test
    public void a_startedTrackerUploadsItsEventsToTheReportAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Filled by the server thread with pairs of path and decoded body, and drained by the test
        // with timeouts.
        LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // The same context serves the certificate and, once installed as the default socket
        // factory below, trusts it.
        SSLContext ssl = localSsl();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // Posts to any path other than the rule path are gzip-compressed, so they are unpacked
            // before being recorded.
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String response = "{\"code\":200,\"data\":{}}";
            // Rule requests get a config enabling A717|10001 with param from and A717|10002 with
            // param to; every other path gets an empty success.
            if (path.endsWith("/rule/get.do")) {
                response = "{\"code\":200,\"data\":[{\"mid\":\"A717\",\"mvs\":\"1\",\"pstatus\":\"1\",\"cstatus\":\"1\","
                        + "\"module\":{\"postDelay\":0},\"events\":["
                        + "{\"eventId\":\"A717|10001\",\"postSwitch\":\"1\",\"postType\":\"1\",\"netType\":\"0\",\"params\":[{\"name\":\"from\"}]},"
                        + "{\"eventId\":\"A717|10002\",\"postSwitch\":\"1\",\"postType\":\"1\",\"netType\":\"0\",\"params\":[{\"name\":\"to\"}]}]}]}";
            } else {
                body = new GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            }
            // Recorded as UTF-8 text; for reports this is JSON with an events array.
            received.add(new String[]{path, new String(body, StandardCharsets.UTF_8)});
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // HttpsURLConnection calls then trust the self-signed certificate; the old factory is put
        // back in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // Android's runtime always has a default handler, which the SDK's handler wraps
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads are printed here instead of going to the previous handler,
        // which is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> throwable.printStackTrace());
        try {
            for (String key : HOST_SETTINGS) {
                // Only host:port is stored; paths such as /api/v1/rule/get.do are added by the
                // SDK.
                Settings.System.putString(app.getContentResolver(), key, "127.0.0.1:" + server.getAddress().getPort());
            }
            TrackerConfigImpl config = new TrackerConfigImpl(app);
            config.init(0, 0, app);
            // ConfigManager2 reads the addresses once, as it is loaded: a test before this one may have loaded it
            ReflectionHelpers.callStaticMethod(ConfigManager2.class, "initServerUrls");
            // Registering module A717 starts the rule fetch that the next poll waits for.
            config.initByComponent(new ModuleInfo(MODULE_ID, "1", "1.0", app.getPackageName(), 1));
            // Up to 30 s for the first request, which must be the rule fetch.
            String[] rule = received.poll(30, TimeUnit.SECONDS);
            assertNotNull("no config request", rule);
            assertEquals("/api/v1/rule/get.do", rule[0]);
            // Polls up to 100 times at 100 ms, so that events are not sent before the rules that
            // enable them are applied.
            for (int i = 0; i < 100 && !ConfigManager2.getInstance().hasRefreshed(MODULE_ID); i++) {
                Thread.sleep(100);
            }

            Map<String, String> single = new HashMap<>();
            single.put("from", "phone");
            Map<String, String> trace = new HashMap<>();
            trace.put("to", "pad");
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, "A717|10001", System.currentTimeMillis(), 12, single));
            Tracker.onTraceEvent(new TraceEvent(MODULE_ID, "A717|10002", trace));
            // An event with an empty id is not in the rule and must not reach the server; the last
            // assert checks this.
            Tracker.onSingleEvent(new SingleEvent(MODULE_ID, "", System.currentTimeMillis(), 0, single));

            Map<String, String> reported = new HashMap<>();
            Map<String, String> paths = new HashMap<>();
            // Loops until both expected event ids have been seen, however many requests that
            // takes.
            for (int wait = 0; reported.size() < 2; wait++) {
                String[] request = received.poll(5, TimeUnit.SECONDS);
                if (request == null) {
                    // the stored events go with the next report
                    assertTrue("reports missing, got " + reported.keySet(), wait < 6);
                    // Forces a report of any events still held, after which the loop polls again.
                    Tracker.manualReport();
                    continue;
                }
                // Requests without an events array add nothing.
                JSONArray events = new JSONObject(request[1]).optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    // params is kept as a JSON string and parsed in the checks below.
                    reported.put(event.getString("eventId"), event.getString("params"));
                    paths.put(event.getString("eventId"), request[0]);
                }
            }
            assertEquals("phone", new JSONObject(reported.get("A717|10001")).getString("from"));
            // Single events go to reportod and trace events to reportpd.
            assertEquals("/api/v1/data/reportod", paths.get("A717|10001"));
            assertEquals("pad", new JSONObject(reported.get("A717|10002")).getString("to"));
            assertEquals("/api/v1/data/reportpd", paths.get("A717|10002"));
            // Every reported id carries the module prefix, so the empty-id event was dropped.
            assertTrue(reported.keySet().toString(), reported.keySet().stream().allMatch(id -> id.startsWith("A717|")));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            // Stopped last; stop(0) closes at once without waiting for exchanges in progress.
            server.stop(0);
        }
    }

    @Test
    public void b_singleEventStoredInSqliteIsReadBackWithItsParams() {
        // Another test may already have created the instance, which the SDK keeps in a static, so
        // one is made only when it is missing.
        if (TrackerConfigImpl.getInstance() == null) {
            new TrackerConfigImpl(RuntimeEnvironment.getApplication());
        }
        Map<String, String> params = new HashMap<>();
        params.put("from", "phone");
        params.put("state", "ringing");
        SingleEvent event = new SingleEvent("A718", "A718|10001", 1000L, 40L, params);
        SingleDbEntity entity = new SingleDbEntity();
        entity.setModuleId(event.getModuleId());
        entity.setEventId(event.getEventId());
        entity.setStartTime(event.getStartTime());
        // The whole event is stored as JSON in eventName and read back with the matching
        // fromJson2.
        entity.setEventName(GsonUtils.toJson2(event));
        SingleEventDbManager.getInstance().insertEntity(entity);

        // Module A718 is used only here, so the query finds just this row.
        List<SingleDbEntity> rows = SingleEventDbManager.getInstance().queryEntities("A718");
        assertEquals(1, rows.size());
        assertEquals("A718|10001", rows.get(0).getEventId());
        assertEquals(1000L, rows.get(0).getStartTime());
        SingleEvent stored = GsonUtils.fromJson2(rows.get(0).getEventName(), SingleEvent.class);
        assertEquals(params, stored.getParams());
        // Both the params map and the duration survive the JSON round trip.
        assertEquals(40L, stored.getDuration());
    }

    @Test
    public void c_moduleConfigSurvivesItsJsonRoundTrip() {
        ModuleConfig config = new ModuleConfig("A717");
        config.setModuleVersion("3");
        config.setUpdateTime(200L);
        config.getModule().setSingleDelayUrl("https://127.0.0.1:8443/api/v1/data/reportod");
        config.getModule().setTriggerUpSize(50);
        config.getModule().setReportDelayTime(2);
        ModuleConfig.EventConfig event = new ModuleConfig.EventConfig("A717|10001");
        event.setPostSwitch("1");
        event.setNetType("1");
        event.setPostType("0");
        event.setRandomDelay(3);
        ModuleConfig.Param param = new ModuleConfig.Param();
        param.setName("from");
        event.setParams(Collections.singletonList(param));
        config.setEventConfigs(Collections.singletonList(event));

        // Serialises and parses with the true flag; the result is then checked through getters
        // whose names differ from the setters used above.
        ModuleConfig back = ConfigUtils.jsonToModuleConfig(ConfigUtils.moduleConfigToJson(config), true);
        assertEquals("A717", back.getModuleId());
        assertEquals("3", back.getModuleVersion());
        assertEquals(200L, back.getUpdateTime());
        assertEquals("https://127.0.0.1:8443/api/v1/data/reportod", back.getModule().getSingleDelayUrl());
        // setTriggerUpSize comes back as getBatchSize, and setReportDelayTime comes back as
        // getDelayTime.
        assertEquals(50, back.getModule().getBatchSize());
        assertEquals(2, back.getModule().getDelayTime());
        ModuleConfig.EventConfig eventBack = back.getEventConfig("A717|10001");
        assertTrue(eventBack.isPostSwitchEnabled());
        // netType "1" parses to 1, postType "0" gives isDelay false, and randomDelay reads back as
        // getRegularReportTime.
        assertEquals(1, eventBack.getNetworkType());
        assertFalse(eventBack.isDelay());
        assertEquals(3, eventBack.getRegularReportTime());
        assertEquals(Collections.singletonList("from"), eventBack.getParamsName());
        // No forbidden state was set, so the config must not be forbidden after parsing.
        assertFalse(back.isForbidden());
    }

    @Test
    public void d_msaIdentifierReadsTheOaidAfterItsInit() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.name = VmsIdProvider.class.getName();
        provider.packageName = "com.vivo.vms";
        provider.authority = "com.vivo.vms.IdProvider";
        provider.exported = true;
        PackageInfo vms = new PackageInfo();
        vms.packageName = "com.vivo.vms";
        vms.providers = new ProviderInfo[] {provider};
        // Installing the package with its provider info lets package-manager lookups of
        // com.vivo.vms find it; setupContentProvider then binds the authority to VmsIdProvider.
        Shadows.shadowOf(app.getPackageManager()).installPackage(vms);
        Robolectric.setupContentProvider(VmsIdProvider.class, "com.vivo.vms.IdProvider");

        MsaIdentifierImpl identifier = new MsaIdentifierImpl();
        identifier.init(app);
        // The value comes from the single row in VmsIdProvider.
        assertEquals("oaid-1", identifier.getOAID());
    }

    /**
     * vivo's identifier provider com.vivo.vms.IdProvider: every id it is asked for is one row, column "value".
     */
    public static class VmsIdProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the uri and the projection: every query returns one row holding oaid-1.
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {"oaid-1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A self-signed certificate for 127.0.0.1 (made with the JDK's keytool), served and trusted.
     */
    private static SSLContext localSsl() throws Exception {
        // createTempFile only reserves a unique name; the file is deleted so keytool can create a
        // new keystore there, and deleteOnExit removes it when the JVM ends.
        File store = File.createTempFile("vcode", ".p12");
        store.delete();
        store.deleteOnExit();
        // keytool is taken from the running JDK, so no PATH lookup is needed.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // The output is drained so keytool cannot block on a full pipe before waitFor.
        process.getInputStream().readAllBytes();
        // Exit code 0 means the keystore was written.
        assertEquals(0, process.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore is the trust store, so the self-signed certificate is trusted as its
        // own root.
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom selects the default source.
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
