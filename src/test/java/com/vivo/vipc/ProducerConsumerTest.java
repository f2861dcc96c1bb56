/*
 * Robolectric tests of the notification path between a producer and a consumer. In the first test,
 * the producer writes and updates rows under a module path, and the consumer's observer callbacks
 * turn each reported entity into a string on a shared queue. next() then waits for those strings
 * while running the main looper. The second test checks an asynchronous delete under one module
 * path against a module whose path begins with it. The third checks that two Nuwa cards built from
 * one layout path attach to their own containers.
 */
package com.vivo.vipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.consumer.api.ConsumerCallbackBase;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.databus.views.Nuwa;
import com.vivo.vipc.producer.api.NuwaJsonContent;
import com.vivo.vipc.producer.api.ProducerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ProducerConsumerTest {
    /**
     * Filled by the observer callbacks and drained by next(); a LinkedBlockingQueue keeps adds and
     * polls consistent across threads.
     */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();

    /** What the consumer was told next: "new"/"updated" and the notification's id and content. */
    private String next() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds. Idling the main looper runs callbacks posted
        // to it. If nothing arrives, poll() returns null and the caller's assertEquals fails.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return told.poll();
    }

    /**
     * Adds one string per entity, shaped as "what id content", for example new call_1
     * {"state":"ringing"}.
     */
    private void tell(String what, ArrayList<NotificationTableEntity> entities) {
        for (NotificationTableEntity entity : entities) {
            told.add(what + " " + entity.mNotificationId + " " + entity.mNuwaJsonContent);
        }
    }

    @Test
    public void notificationWrittenByTheProducerIsReadByTheConsumerAndItsChangeSignalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        String module = VipcDbConstants.buildModulePath(pkg, "call");
        ProducerManager producer = ProducerManager.getInstance(app);
        // The row exists before the observer is registered, so the expected "new" message must
        // come from registering the module rather than from a live insert.
        assertNotNull(producer.insertNotificationSync(module, "call_1", "{\"state\":\"ringing\"}"));

        ConsumerManager consumer = ConsumerManager.getInstance(app);
        consumer.registerObserver(new ConsumerCallbackBase() {
            @Override
            public void onNewNotification(int actionId, @NonNull String producerPkgName, @NonNull String modulePath,
                    @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
                tell("new", entities);
            }

            @Override
            public void onNotificationUpdated(int actionId, @NonNull String producerPkgName, @Nullable String modulePath,
                    @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
                tell("updated", entities);
            }
        });
        consumer.registerModuleAsync(pkg, module);
        assertEquals("new call_1 {\"state\":\"ringing\"}", next());

        // A count of 1 means exactly one row changed; the observer must then report it as
        // "updated" with the new content.
        assertEquals(1, producer.updateNotificationSync(module, "call_1", "{\"state\":\"active\"}"));
        assertEquals("updated call_1 {\"state\":\"active\"}", next());
    }

    /**
     * Joins ids with single spaces, so pad_1 then list_1 gives "pad_1 list_1"; an empty list gives
     * "".
     */
    private static String ids(ArrayList<NotificationTableEntity> entities) {
        StringBuilder ids = new StringBuilder();
        for (NotificationTableEntity entity : entities) {
            ids.append(ids.length() > 0 ? " " : "").append(entity.mNotificationId);
        }
        return ids.toString();
    }

    @Test
    public void deletingAModulesNotificationsLeavesThoseOfAModuleWhosePathItBegins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        String pad = VipcDbConstants.buildModulePath(pkg, "pad");
        String padList = VipcDbConstants.buildModulePath(pkg, "pad_list");
        ProducerManager producer = ProducerManager.getInstance(app);
        assertNotNull(producer.insertNotificationSync(pad, "pad_1", "{\"name\":\"Pad\"}"));
        assertNotNull(producer.insertNotificationSync(padList, "list_1", "{\"pads\":1}"));

        // The delete is asynchronous, so the loop polls for up to about 5 seconds until pad_1 is
        // gone.
        producer.deleteNotificationAsync(NotificationTable.buildTabUri(pkg), pad, null);
        for (int i = 0; i < 100 && ids(producer.getNotificationSync(pad, null)).contains("pad_1"); i++) {
            Thread.sleep(50);
        }
        // The query by the pad path is expected to still return the pad_list row, which shows the
        // delete under the shorter path kept it.
        assertEquals("list_1", ids(producer.getNotificationSync(pad, null)));
    }

    @Test
    public void twoCardsMadeFromOneLayoutPathEachFillTheirOwnListItem() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout firstItem = new FrameLayout(app);
        FrameLayout secondItem = new FrameLayout(app);
        // Both cards use the same layout path; assertSame on getParent checks that each was added
        // to the container it was given.
        View firstCard = new Nuwa("pad_item", new NuwaJsonContent()).createAndBindCard(app, firstItem);
        View secondCard = new Nuwa("pad_item", new NuwaJsonContent()).createAndBindCard(app, secondItem);
        assertSame(firstItem, firstCard.getParent());
        assertSame(secondItem, secondCard.getParent());
    }
}
