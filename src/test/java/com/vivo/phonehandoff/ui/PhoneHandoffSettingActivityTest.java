/*
 * Exercises PhoneHandoffSettingActivity through Robolectric: its switch, the authorisation dialog,
 * the recording warning, the protocol links and the pad list. Turning the switch on sets
 * BusinessManager's feature flag only after the authorisation dialog's positive button, or, when
 * call recording is on, only after AutoRecordDialogActivity confirms.
 * HandoffManager.updatePhoneHandoffAuth marks authorisation as already given. Pads come online
 * through StandIns.handoff.putOnline and are shown by PadAdapter; picking a row stores the device
 * id both in BusinessManager and in shared preferences.
 */
package com.vivo.phonehandoff.ui;

import static com.vivo.connect.ConnectBaseTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.StandIns;
import com.vivo.phonehandoff.TestApp;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.vivowidget.BbkMoveBoolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The settings screen (the launcher activity): the call hand-off switch and the list of pads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHandoffSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static PhoneHandoffSettingActivity open() {
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and their positions can be read.
        return Robolectric.buildActivity(PhoneHandoffSettingActivity.class).setup().get();
    }

    /** The user taps the switch: the screen acts as the finger lifts. */
    private static void tap(View toggle) {
        // A lone ACTION_UP with no preceding down is enough for BbkMoveBoolButton to toggle, and
        // the tests rely on that.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static AlertDialog agreeToTheAuthorisation() {
        // Takes the most recently shown dialog, which must be the authorisation dialog raised by
        // the last tap.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work started by the positive button may be posted to the main looper; idling applies it
        // before the caller checks the switch.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void opensWithItsSwitchAndDeviceList() {
        PhoneHandoffSettingActivity screen = open();

        BbkMoveBoolButton toggle = screen.findViewById(R.id.phone_handoff_switch);
        assertTrue(toggle.isShown());
        assertFalse("the feature is off until the user turns it on", toggle.isChecked());
        assertTrue(toggle.isEnabled());
        // The title bar is found by the framework's own action_bar_container id in the decor view,
        // because it is not part of the activity's layout.
        View titleBar = screen.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        int[] titleAt = new int[2];
        int[] toggleAt = new int[2];
        titleBar.getLocationInWindow(titleAt);
        toggle.getLocationInWindow(toggleAt);
        // The switch's top y must be at or below the title bar's bottom y, so the two cannot
        // overlap.
        assertTrue("the switch lies below the title bar", toggleAt[1] >= titleAt[1] + titleBar.getHeight());

        ListView devices = screen.findViewById(R.id.devices_list);
        assertTrue(devices.getAdapter() instanceof PadAdapter);
        // With no pad online the adapter is empty and the list is hidden, while the tip still
        // contains the multi-device hint.
        assertEquals(0, devices.getAdapter().getCount());
        assertEquals(View.GONE, devices.getVisibility());
        TextView tip = screen.findViewById(R.id.equipment_tip);
        assertTrue(tip.getText().toString().contains(screen.getString(R.string.multi_device_handoff_tip)));
    }

    @Test
    public void switchingOnFirstAsksForAuthorisationAgreeingTurnsItOnSwitchingOffTurnsItOff() {
        PhoneHandoffSettingActivity screen = open();
        BbkMoveBoolButton toggle = screen.findViewById(R.id.phone_handoff_switch);

        tap(toggle);
        // The first tap only opens the dialog; the feature stays off until the user agrees.
        assertFalse(BusinessManager.getInstance().isFeatureSwitchOn());
        AlertDialog authorisation = agreeToTheAuthorisation();
        assertTrue(BusinessManager.getInstance().isFeatureSwitchOn());
        assertTrue(toggle.isChecked());
        // Switching on shows the equipment tip, and switching off below hides it again.
        assertTrue(screen.findViewById(R.id.equipment_tip).isShown());

        tap(toggle);
        assertFalse(BusinessManager.getInstance().isFeatureSwitchOn());
        assertFalse(toggle.isChecked());
        assertFalse(screen.findViewById(R.id.equipment_tip).isShown());

        // authorised once: the next switch-on needs no dialog
        tap(toggle);
        assertTrue(BusinessManager.getInstance().isFeatureSwitchOn());
        // The latest dialog is still the one from the first switch-on, now dismissed, which proves
        // that no second dialog was created.
        assertSame(authorisation, ShadowAlertDialog.getLatestDialog());
        assertFalse(authorisation.isShowing());
    }

    @Test
    public void withAutoCallRecordingOnAgreeingOpensTheRecordingWarningWhichTurnsItOn() {
        // Stores call_record_state 1 in the call_record_state_pref store before the screen opens,
        // so that auto call recording reads as on.
        StandIns.inCallThird.setInt("call_record_state_pref", "call_record_state", 1);
        PhoneHandoffSettingActivity screen = open();

        tap(screen.findViewById(R.id.phone_handoff_switch));
        agreeToTheAuthorisation();
        // Agreeing to the authorisation is not enough in this case: the switch stays off and the
        // recording warning activity is started instead.
        assertFalse(BusinessManager.getInstance().isFeatureSwitchOn());
        Intent warning = shadowOf(screen).getNextStartedActivity();
        assertEquals(AutoRecordDialogActivity.class.getName(), warning.getComponent().getClassName());

        // The warning is launched with the exact intent the screen fired, so any extras in it
        // reach the warning.
        AutoRecordDialogActivity dialog = Robolectric.buildActivity(AutoRecordDialogActivity.class, warning).setup().get();
        dialog.findViewById(R.id.auto_record_confirm).performClick();
        // Confirming the warning turns the feature on and finishes the warning activity.
        assertTrue(BusinessManager.getInstance().isFeatureSwitchOn());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void onceAuthorisedTheProtocolLinksOpenTheirTexts() {
        // Marks authorisation as given before the screen opens, which is when the protocol links
        // are shown.
        HandoffManager.updatePhoneHandoffAuth(app);
        PhoneHandoffSettingActivity screen = open();
        TextView links = screen.findViewById(R.id.tv_protocal);
        assertTrue(links.isShown());
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no ordering guarantee, so the spans are sorted by start position: index 0
        // must be the user protocol and index 1 the privacy policy, matching texts below.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        assertEquals(2, spans.length);

        int[] texts = {R.string.phone_handoff_user_protocol_content, R.string.phone_handoff_privacy_policy_content};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            // Each click starts one AuthorizationProtocalActivity; getNextStartedActivity consumes
            // that intent, so the next round sees only its own.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(AuthorizationProtocalActivity.class.getName(), intent.getComponent().getClassName());
            AuthorizationProtocalActivity protocol =
                    Robolectric.buildActivity(AuthorizationProtocalActivity.class, intent).setup().get();
            // The protocol screen must show the whole string for the link that was clicked.
            assertEquals(app.getString(texts[i]), ((TextView) protocol.findViewById(R.id.protocal_content)).getText().toString());
        }
    }

    @Test
    public void aPadPutOnlineIsListedAndPickingItStoresIt() {
        HandoffManager.updatePhoneHandoffAuth(app);
        // Authorisation and the feature switch are set directly, and awaitInit waits for the app
        // to finish starting, so the screen opens with the pad list live.
        BusinessManager.getInstance().setFeatureSwitch(true);
        TestApp.awaitInit();
        PhoneHandoffSettingActivity screen = open();
        ListView devices = screen.findViewById(R.id.devices_list);

        // Only the id pad-1 and deviceName are checked later; the other constructor values are
        // passed as they stand.
        HandoffDevice pad = new HandoffDevice(1, "pad-1", 242, 0);
        pad.deviceName = "Study pad";
        StandIns.handoff.putOnline(pad);
        // Devices arrive asynchronously, so await polls until the adapter holds the one pad.
        await(() -> devices.getAdapter().getCount() == 1);
        // The adapter's item is the device name, not the HandoffDevice object.
        assertEquals("Study pad", devices.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(screen.getString(R.string.have_equipment_tip), ((TextView) screen.findViewById(R.id.equipment_tip)).getText().toString());

        // The ListView has no child rows under Robolectric until populateItems builds them.
        shadowOf(devices).populateItems();
        View row = devices.getChildAt(0);
        row.performClick();
        // The click stores the id, not the display name, in BusinessManager and in the
        // key_handoff_device_name preferences.
        assertEquals("pad-1", BusinessManager.getInstance().getSelectedDevice());
        assertEquals("pad-1", app.getSharedPreferences("key_handoff_device_name", Context.MODE_PRIVATE)
                .getString("key_phone_handoff_selected_device", null));
        // Rows are rebuilt after the click, so the radio button reflects the new choice.
        shadowOf(devices).populateItems();
        assertTrue(((RadioButton) devices.getChildAt(0).findViewById(R.id.phone_handoff_switch)).isChecked());
    }
}
