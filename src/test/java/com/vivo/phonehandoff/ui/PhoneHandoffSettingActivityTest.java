package com.vivo.phonehandoff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.phonehandoff.R;
import com.vivo.vivowidget.BbkMoveBoolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen (the launcher activity): the call hand-off switch and the list of pads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHandoffSettingActivityTest {

    @Test
    public void opensWithItsSwitchAndDeviceList() {
        PhoneHandoffSettingActivity screen = Robolectric.buildActivity(PhoneHandoffSettingActivity.class).setup().get();

        BbkMoveBoolButton toggle = screen.findViewById(R.id.phone_handoff_switch);
        assertTrue(toggle.isShown());
        assertFalse("the feature is off until the user turns it on", toggle.isChecked());
        assertTrue(toggle.isEnabled());

        ListView devices = screen.findViewById(R.id.devices_list);
        assertTrue(devices.getAdapter() instanceof PadAdapter);
        assertEquals(0, devices.getAdapter().getCount());
        assertEquals(View.GONE, devices.getVisibility());
        TextView tip = screen.findViewById(R.id.equipment_tip);
        assertTrue(tip.getText().toString().contains(screen.getString(R.string.multi_device_handoff_tip)));
    }
}
