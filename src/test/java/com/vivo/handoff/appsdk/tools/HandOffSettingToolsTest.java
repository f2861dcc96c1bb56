/*
 * Checks how HandOffSettingTools decides whether handoff is on for an app id. The test edits rows
 * of the settings provider through the content resolver and reads the answer again after each
 * change. Each step builds on the settings left by the one before, so the order of steps matters.
 */
package com.vivo.handoff.appsdk.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandOffSettingToolsTest {
    /**
     * Row for app id 90001, which the test updates with key_parent_enable and
     * key_connect_base_permission.
     */
    private static final Uri APP_SWITCH = Uri.parse("content://com.vivo.handoff.settings/handoff_app_setting/90001");
    private static final Uri MAIN_SWITCH = Uri.parse("content://com.vivo.handoff.settings/handoff_setting/hoffsetting_app");

    /**
     * Builds values with the enable column set to the given int.
     */
    static ContentValues enable(int enable) {
        ContentValues values = new ContentValues();
        values.put("enable", enable);
        return values;
    }

    @Test
    public void appSwitchNeedsItsRowThePermissionAndTheMainSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // the start's settings: both switches on, connbase permitted
        assertTrue(HandOffSettingTools.isAppHandOffEnable(app, 90001));
        // App id 90002 is expected to be off in the starting settings.
        assertFalse(HandOffSettingTools.isAppHandOffEnable(app, 90002));

        // without key_parent_enable the main switch decides
        app.getContentResolver().update(MAIN_SWITCH, enable(0), null, null);
        assertFalse(HandOffSettingTools.isAppHandOffEnable(app, 90001));

        ContentValues parentOn = enable(1);
        parentOn.put("key_parent_enable", true);
        // With key_parent_enable set, the row's own enable of 1 decides, even though the main
        // switch is still 0.
        app.getContentResolver().update(APP_SWITCH, parentOn, null, null);
        assertTrue(HandOffSettingTools.isAppHandOffEnable(app, 90001));

        ContentValues noPermission = new ContentValues();
        // Only the permission is withdrawn; enable and key_parent_enable keep the values set
        // before, and that alone turns the app off.
        noPermission.put("key_connect_base_permission", false);
        app.getContentResolver().update(APP_SWITCH, noPermission, null, null);
        assertFalse(HandOffSettingTools.isAppHandOffEnable(app, 90001));
    }
}
