/*
 * Sends the ended-call message through BusinessManager.sendUpdateCall and checks the notification
 * that follows on the phone. The tests check its channel, its title and its first action, and that
 * the action opens PhoneHandoffSettingActivity asking for authorisation and then leaves no
 * notification. They also check that it is posted only for the first ended call while the feature
 * switch is off. After each message the tests run the main looper, so queued work has run before
 * the shadow NotificationManager is read.
 */
package com.vivo.phonehandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.ui.PhoneHandoffSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The phone's invitation: a call that ends while call hand-off is off posts HandoffNotifier's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoffNotifierTest {
    /**
     * A fresh field per test instance, because JUnit creates a new instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    /** InCallUI tells the phone's hand-off service (message 105) that a call has ended. */
    private static void callEnds(String id) {
        // Only the id changes between calls, so each test can end several distinct calls one after
        // another.
        CallInfoModel call = new CallInfoModel();
        call.setId(id);
        call.setPhoneNumber("10086");
        call.setState(7);
        BusinessManager.getInstance().sendUpdateCall(call, 5, 7);
        // Runs the work the message queued on the main looper, so the notification checks below
        // see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstCallEndingWithTheFeatureOffInvitesToTurnItOn() throws Exception {
        callEnds("1");

        // Looks the notification up by the id it is posted under, 10018.
        Notification invitation = notifications.getNotification(10018);
        assertEquals("phone_handoff_notifier", invitation.getChannelId());
        assertEquals(app.getString(R.string.phone_handoff_notifier_title),
                invitation.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.phone_handoff_open), invitation.actions[0].title.toString());

        // "Turn on", not yet authorised: the settings screen opens with the authorisation dialog
        invitation.actions[0].actionIntent.send();
        // Delivering the PendingIntent queues the activity start on the main looper, so it is run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneHandoffSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(PhoneHandoffSettingActivity.KEY_EXTRA_DATA_OPEN_AUTH, false));
        // Sending the action also leaves the shadow with no notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void onlyTheFirstCallAndOnlyWithTheFeatureOff() {
        // With the switch on, the ended call posts nothing.
        BusinessManager.getInstance().setFeatureSwitch(true);
        callEnds("1");
        assertEquals(0, notifications.size());

        // Call 2 is the first ended call seen with the switch off, so exactly one notification
        // appears.
        BusinessManager.getInstance().setFeatureSwitch(false);
        callEnds("2");
        assertEquals(1, notifications.size());
        // The list is emptied first, so a count of zero after call 3 shows that no second
        // invitation was posted, rather than the first one still being counted.
        app.getSystemService(NotificationManager.class).cancelAll();
        callEnds("3");
        assertEquals(0, notifications.size());
    }
}
