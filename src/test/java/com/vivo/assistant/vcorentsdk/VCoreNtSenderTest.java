/*
 * Sends one call notification through VCoreNtSender and waits up to five seconds for the transfer
 * callback. With the assistant present the answer must succeed; after StandIns.removeAssistant it
 * must fail. The callback pushes each Response into a bounded queue, so the test thread can block
 * on poll while delivery happens on another thread.
 */
package com.vivo.assistant.vcorentsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.init.VCoreNtClient;
import com.vivo.assistant.vcorentsdk.template.ContentTemp02;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.transfer.VCoreNtSender;
import com.vivo.phonehandoff.StandIns;
import com.vivo.vipc.databus.request.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VCoreNtSenderTest {
    // what AtomNotifyer shows the call on: status bar, notification centre, lock screen and its status bar
    private static final int LOCATIONS = 268435729;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Capacity 4 covers the single answer each test expects; add throws if more than four pile up
     * unread.
     */
    private final BlockingQueue<Response> results = new ArrayBlockingQueue<>(4);
    private final ITransferCallback.Stub callback = new ITransferCallback.Stub() {
        @Override
        public void onResult(int action, Response response) {
            results.add(response);
        }
    };

    private VCoreNtVTO callNotification() {
        // The same immutable PendingIntent serves as the notification's intent and as the
        // template's click response.
        PendingIntent hangUp = PendingIntent.getBroadcast(app, 0,
                new Intent("com.vivo.phonehandoff.ACTION_HANG_UP_CALL"), PendingIntent.FLAG_IMMUTABLE);
        ContentTemp02 temp = new ContentTemp02.Builder().setContent("Ongoing call").setLeftEnhanceMsg("00:12")
                .setClickResp(hangUp).build();
        // The first string is the id expected back as the response's string data. The expiry is
        // one minute ahead, and disabledTimeout is set on the builder.
        return new VCoreNtVTO.Builder("phonehandoff_call", "phonehandoff", 0, 6,
                System.currentTimeMillis() + 60_000, LOCATIONS, hangUp, temp, 2, null).disabledTimeout().build();
    }

    @Test
    public void callNotificationReachesTheAssistantAndItsAnswerComesBack() throws Exception {
        // init runs before the enabled check, which the assertion after it depends on.
        VCoreNtClient.init(app, null);
        assertTrue(Config.isVCoreNtEnabled(LOCATIONS));

        VCoreNtSender.sendCoreNt(app, callNotification(), callback);

        // Waits at most five seconds for the callback to deliver the answer.
        Response response = results.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(response), response.isSuccess());
        assertEquals("phonehandoff_call", response.getStringData());
        // The assistant side must hold exactly this notification, with the template content
        // intact.
        assertEquals(1, StandIns.assistant.received.size());
        assertEquals("Ongoing call", ((ContentTemp02) StandIns.assistant.received.get(0).getContentTemp()).getContent());
    }

    @Test
    public void withoutTheAssistantAtomNotificationsAreOffAndTheSendFails() throws Exception {
        // Removing the assistant before init makes Config report the locations as disabled, as the
        // next line asserts.
        StandIns.removeAssistant(app);
        VCoreNtClient.init(app, null);
        assertFalse(Config.isVCoreNtEnabled(LOCATIONS));

        VCoreNtSender.sendCoreNt(app, callNotification(), callback);

        Response response = results.poll(5, TimeUnit.SECONDS);
        // Even when disabled, the send answers through the callback, with a failed Response rather
        // than silence.
        assertFalse(String.valueOf(response), response.isSuccess());
    }
}
