/*
 * Boots the application under Robolectric and prints a report of what came up: the application
 * class and context, the Tips SDK state, the objects StandIns registered, the app's vipc provider,
 * the device role, and whether vsync init finished. It waits for ConnectManager's init by running
 * the main looper in a bounded loop. It then builds PhoneHandoffSettingActivity through its
 * lifecycle and prints its title, switch, tip and listed pads. Nothing is asserted, so only an
 * exception makes the run fail.
 */
package com.vivo.phonehandoff;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.connect.ConnectManager;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.ui.PhoneHandoffSettingActivity;
import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.vivowidget.BbkMoveBoolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start: boots PhoneHandoff in Robolectric, its host, with the stand-ins registered, and prints what came up.
 * Run it with the README's start command; -Drole=pad plays the pad (the ROM's device type, which vsync reads), the
 * default is the phone. It opens the launcher PhoneHandoffSettingActivity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The running application is TestApp, so its superclass, App, is printed; "set" means
        // App.getContext returns that very object.
        System.out.println("PhoneHandoff started: " + app.getClass().getSuperclass().getName()
                + " (" + app.getPackageName() + "), context " + (App.getContext() == app ? "set" : "missing"));
        System.out.println("tipssdk: initialized for " + TipsSdk.getAppContext().getPackageName()
                + ", Tips installed " + EnvConfig.isTipsAvailable(app) + ", feature server " + EnvConfig.getHost());
        System.out.println("stand-ins: sps_rms=" + StandIns.spRms.getClass().getName()
                + ", connbase=" + StandIns.connbase.getClass().getName() + " (device id " + StandIns.connbase.deviceId + ")"
                + ", handoff=" + StandIns.handoff.getClass().getName()
                + ", settings=" + StandIns.handoffSettings.getClass().getName() + " " + StandIns.handoffSettings.switches.keySet()
                + ", Tips smart notifications=" + StandIns.tips.getClass().getName()
                + ", " + StandIns.ASSISTANT_VIPC + "=" + StandIns.assistant.getClass().getName()
                + ", vcode=" + StandIns.vcode.getClass().getName());
        // resolveContentProvider gives null when no provider holds the authority, which is printed
        // as missing.
        ProviderInfo vipc = app.getPackageManager().resolveContentProvider("com.vivo.phonehandoff.vipc", 0);
        System.out.println("vipc provider: " + (vipc != null ? vipc.authority + " (" + vipc.name + ")" : "missing"));
        System.out.println("incall-third: " + StandIns.inCallThird.getClass().getName());
        BusinessManager business = BusinessManager.getInstance();
        System.out.println("role: " + StandIns.ROLE + " (device type " + ConnectManager.getInstance().getSelfDeviceType()
                + ", phone " + business.isPhoneDevice() + ", pad " + business.isPadDevice() + "), InCallPresenter "
                + (InCallPresenter.getInstance() != null ? "created" : "missing"));

        // vsync's init finishes once connbase and the hand-off service have answered the binds (on the main looper)
        for (int i = 0; i < 100 && !ConnectManager.getInstance().isInitSuccess(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("vsync: init " + (ConnectManager.getInstance().isInitSuccess() ? "succeeded" : "not finished")
                + ", this device " + business.getSelfDevice().getId());

        // setup drives create, start, postCreate, resume and visible, so the views read below
        // carry the state the screen set.
        PhoneHandoffSettingActivity screen = Robolectric.buildActivity(PhoneHandoffSettingActivity.class).setup().get();
        BbkMoveBoolButton toggle = screen.findViewById(R.id.phone_handoff_switch);
        TextView tip = screen.findViewById(R.id.equipment_tip);
        ListView pads = screen.findViewById(R.id.devices_list);
        StringBuilder listed = new StringBuilder();
        // Items are joined with ", " except before the first; an adapter with no items prints an
        // empty pair of brackets.
        for (int i = 0; i < pads.getAdapter().getCount(); i++) {
            listed.append(i == 0 ? "" : ", ").append(pads.getAdapter().getItem(i));
        }
        // isShown is false when the tip or any ancestor is not visible, which adds "(hidden)".
        System.out.println("settings screen: " + screen.getTitle() + ", switch "
                + (toggle.isChecked() ? "on" : "off")
                + (toggle.isEnabled() ? "" : " (disabled)")
                + ", tip \"" + tip.getText() + "\"" + (tip.isShown() ? "" : " (hidden)")
                + ", pads listed [" + listed + "]");
    }
}
