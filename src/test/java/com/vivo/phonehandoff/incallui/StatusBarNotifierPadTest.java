/*
 * Drives an incoming call through the pad's call UI under Robolectric. ring() feeds a
 * CallInfoModel to BusinessManager, which shows the floating incoming window in InCallPresenter.
 * Once that window is put away, either by a direct call or by a touch fling, the tests expect
 * StatusBarNotifier to post IN_CALL_NOTIFICATION with reject and answer actions. Firing the reject
 * PendingIntent must reach the call itself: its state changes, CallList drops it and the
 * notification goes. Each step that posts work to the main looper is followed by idle(), so its
 * effects are visible before the asserts.
 */
package com.vivo.phonehandoff.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.assistant.vcorentsdk.init.VCoreNtClient;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.StandIns;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.socket.data.CallInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The pad: a call handed over from the phone rings in the floating window; put away, it rings on in the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarNotifierPadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow records each notification posted through the app's NotificationManager,
     * so tests can read them back by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    private static void idle() {
        // Runs every task queued on the paused main looper; without it, posted UI and notification
        // work would not have run yet when the asserts check it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from Alice rings on a pad without Jovi's atom notifications: it goes to the status bar. */
    private CallInfoModel ring(String id) {
        // Granted up front so that neither the overlay window nor the posted notification is held
        // back by a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.POST_NOTIFICATIONS);
        // The assistant is removed before VCoreNtClient is initialised; this is what sends the
        // ringing call to the status bar, as the method comment describes.
        StandIns.removeAssistant(app);
        VCoreNtClient.init(app, null);
        CallInfoModel call = new CallInfoModel();
        call.setId(id);
        call.setName("Alice");
        call.setPhoneNumber("10086");
        call.setState(4);
        // receiveAddCall posts its UI work to the main looper, hence the idle before returning.
        BusinessManager.getInstance().receiveAddCall(call);
        idle();
        return call;
    }

    @Test
    public void anIncomingCallIsNotifiedWithAnswerAndRejectAndRejectingThereReachesInCallPresenter() throws Exception {
        // The status bar path is for pads, so the test first confirms that the runtime is treated
        // as one.
        assertTrue(BusinessManager.getInstance().isPadDevice());
        CallInfoModel call = ring("call-1");
        assertTrue(InCallPresenter.getInstance().isShowingIncomingWindow());
        // While the floating window is up, no in-call notification may be posted, so the call
        // never rings in both places at once.
        assertNull(notifications.getNotification(StatusBarNotifier.IN_CALL_NOTIFICATION));

        // the user swipes the floating window away (VivoInCallWindowManager)
        InCallPresenter.getInstance().getVivoIncomingWindow().removeView(true, false);
        // Putting the window away hands the ringing over through posted work; idling lets the
        // notification be posted.
        idle();
        Notification ringing = notifications.getNotification(StatusBarNotifier.IN_CALL_NOTIFICATION);
        assertEquals("incall", ringing.getChannelId());
        assertEquals("Alice", ringing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Exactly two actions: index 0 is reject and index 1 is answer, the order that the
        // following checks and the send below rely on.
        assertEquals(2, ringing.actions.length);
        assertEquals("com.vivo.phonehandoff.ACTION_REJECT_CALL",
                shadowOf(ringing.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals(app.getString(R.string.answer_text), ringing.actions[1].title.toString());
        assertEquals("com.vivo.phonehandoff.ACTION_ANSWER_CALL",
                shadowOf(ringing.actions[1].actionIntent).getSavedIntent().getAction());

        // Firing action 0 runs the reject path as a tap on the notification would; after idling,
        // the call must be in state 7, gone from CallList, and its notification cancelled.
        ringing.actions[0].actionIntent.send();
        idle();
        assertEquals(7, call.getState());
        assertNull(CallList.getInstance().getCallById("call-1"));
        assertNull(notifications.getNotification(StatusBarNotifier.IN_CALL_NOTIFICATION));
    }

    @Test
    public void aQuickFlingToTheLeftPutsTheFloatingWindowAway() throws Exception {
        ring("call-2");

        // flung 60 px to the left in 30 ms, less than the margin the window starts at
        View window = InCallPresenter.getInstance().getVivoIncomingWindow().getFloatView();
        // Every event shares this down time, and each later event is 10 ms on, so the up arrives
        // 30 ms after the down.
        long down = SystemClock.uptimeMillis();
        // Each pair is an action and an x: x goes 200, 170, 140, 140, a 60 px move left, with y
        // fixed at 20.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 170}, {MotionEvent.ACTION_MOVE, 140},
                {MotionEvent.ACTION_UP, 140}};
        for (int i = 0; i < moves.length; i++) {
            // Sent straight to the floating view, so the window's own touch handling decides
            // whether this counts as a fling.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, moves[i][0], moves[i][1], 20, 0));
        }
        idle();
        // it rings on in the status bar; rejected there
        Notification ringing = notifications.getNotification(StatusBarNotifier.IN_CALL_NOTIFICATION);
        assertNotNull(ringing);
        // Rejecting from the notification ends the call by the same path as in the first test.
        ringing.actions[0].actionIntent.send();
        idle();
    }
}
